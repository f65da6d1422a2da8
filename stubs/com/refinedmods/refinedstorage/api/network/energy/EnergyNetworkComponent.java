// Stand-in for Refined Storage's EnergyNetworkComponent: a network's energy.
package com.refinedmods.refinedstorage.api.network.energy;

public interface EnergyNetworkComponent {
    long getStored();

    long getCapacity();

    long extract(long amount);
}
