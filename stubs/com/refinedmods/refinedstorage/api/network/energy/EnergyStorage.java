// Stand-in for Refined Storage's EnergyStorage: stored energy up to a capacity.
package com.refinedmods.refinedstorage.api.network.energy;

import com.refinedmods.refinedstorage.api.core.Action;

public interface EnergyStorage {
    long getStored();

    long getCapacity();

    long receive(long amount, Action action);

    long extract(long amount, Action action);
}
