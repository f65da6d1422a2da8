/*
 * Holds default energy values. The capacity and the four per-action costs are used as the defaults
 * for ConfigImpl's long settings.
 */
package com.cyvania.neoforge;

public final class DefaultEnergyUsage {
 public static final long OMNI_GRID_CAPACITY = 10000L;
 public static final long OMNI_GRID_OPEN = 10L;
 public static final long OMNI_GRID_CRAFTING = 10L;
 public static final long OMNI_GRID_CLEAR_MATRIX = 10L;
 public static final long OMNI_GRID_RECIPE_TRANSFER = 10L;

 public static final long OMNI_GRID_CHARGE_RATE = 500L;
 public static final long OMNI_GRID_DRAIN_RATE = 5L;

 private DefaultEnergyUsage() {
 }
}
