/*
 * Declares the Omni Grid settings the rest of the mod reads: energy capacity, per-action energy
 * costs, network drain and charge rates, and how many units each FE pays for.
 */
package com.cyvania.neoforge;

public interface Config {
 CyvaNiaEntry getCyvaNia();

 interface CyvaNiaEntry {
  long getEnergyCapacity();

  long getOpenEnergyUsage();

  long getCraftingEnergyUsage();

  long getClearMatrixEnergyUsage();

  long getRecipeTransferEnergyUsage();

  public long networkDrainRate();

  public long omniNetworkChargeRate();

  public int itemsPerFE();

  public int fluidPerFE();

  public int vacuumPerFE();

  public int searchPerFE();

  public int compressPerFE();
 }
}
