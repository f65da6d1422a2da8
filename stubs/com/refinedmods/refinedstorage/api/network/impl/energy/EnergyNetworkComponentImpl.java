// Stand-in for Refined Storage's energy network component: the network's energy over one energy storage.
package com.refinedmods.refinedstorage.api.network.impl.energy;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.energy.EnergyNetworkComponent;
import com.refinedmods.refinedstorage.api.network.energy.EnergyStorage;

public class EnergyNetworkComponentImpl implements EnergyNetworkComponent {
    private final EnergyStorage energyStorage;

    public EnergyNetworkComponentImpl(EnergyStorage energyStorage) {
        this.energyStorage = energyStorage;
    }

    @Override
    public long getStored() {
        return energyStorage.getStored();
    }

    @Override
    public long getCapacity() {
        return energyStorage.getCapacity();
    }

    @Override
    public long extract(long amount) {
        return energyStorage.extract(amount, Action.EXECUTE);
    }
}
