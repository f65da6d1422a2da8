// Stand-in for Refined Storage's TransferableBlockEntityEnergy: a block entity whose energy moves to and from its item.
package com.refinedmods.refinedstorage.common.api.support.energy;

import com.refinedmods.refinedstorage.api.network.energy.EnergyStorage;

public interface TransferableBlockEntityEnergy {
    EnergyStorage getEnergyStorage();
}
