// Stand-in for Refined Storage's EnergyStorageAdapter: exposes a Refined Storage energy storage as a NeoForge IEnergyStorage.
package com.refinedmods.refinedstorage.neoforge.support.energy;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.energy.EnergyStorage;

import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * Maps simulate to Action.SIMULATE and caps stored energy and capacity at Integer.MAX_VALUE before
 * narrowing them to int.
 */
public class EnergyStorageAdapter implements IEnergyStorage {
    private final EnergyStorage energyStorage;

    public EnergyStorageAdapter(EnergyStorage energyStorage) {
        this.energyStorage = energyStorage;
    }

    @Override
    public int receiveEnergy(int amount, boolean simulate) {
        return (int) energyStorage.receive(amount, simulate ? Action.SIMULATE : Action.EXECUTE);
    }

    @Override
    public int extractEnergy(int amount, boolean simulate) {
        return (int) energyStorage.extract(amount, simulate ? Action.SIMULATE : Action.EXECUTE);
    }

    @Override
    public int getEnergyStored() {
        return (int) Math.min(Integer.MAX_VALUE, energyStorage.getStored());
    }

    @Override
    public int getMaxEnergyStored() {
        return (int) Math.min(Integer.MAX_VALUE, energyStorage.getCapacity());
    }
}
