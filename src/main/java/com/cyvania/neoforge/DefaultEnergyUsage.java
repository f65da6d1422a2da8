package com.cyvania.neoforge;

/**
 * Fixed energy amounts. The first five equal the defaults defined in ConfigImpl.
 */
public final class DefaultEnergyUsage {
 public static final long omni_grid_CAPACITY = 10000L;
 public static final long omni_grid_OPEN = 10L;
 public static final long omni_grid_CRAFTING = 10L;
 public static final long omni_grid_CLEAR_MATRIX = 10L;
 public static final long omni_grid_RECIPE_TRANSFER = 10L;

 public static final long omni_grid_CHARGE_RATE = 500L;
 public static final long omni_grid_DRAIN_RATE = 5L;

 private DefaultEnergyUsage() {
 }
}
