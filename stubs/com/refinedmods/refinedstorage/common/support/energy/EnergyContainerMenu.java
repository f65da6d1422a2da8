// Stand-in for Refined Storage's EnergyContainerMenu: a menu showing an energy bar.
package com.refinedmods.refinedstorage.common.support.energy;

public interface EnergyContainerMenu {
    EnergyInfo getEnergyInfo();
}
