// Stand-in for Refined Storage's CreativeEnergyStorage: always full, never drained.
package com.refinedmods.refinedstorage.common.support.energy;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.energy.EnergyStorage;

/**
 * Reports Long.MAX_VALUE as stored and as capacity, accepts nothing and grants every extraction in
 * full.
 */
public final class CreativeEnergyStorage implements EnergyStorage {
    public static final CreativeEnergyStorage INSTANCE = new CreativeEnergyStorage();

    private CreativeEnergyStorage() {
    }

    @Override
    public long getStored() {
        return Long.MAX_VALUE;
    }

    @Override
    public long getCapacity() {
        return Long.MAX_VALUE;
    }

    @Override
    public long receive(long amount, Action action) {
        return 0;
    }

    @Override
    public long extract(long amount, Action action) {
        return amount;
    }
}
