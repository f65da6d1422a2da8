/*
 * Energy buffer whose capacity can be scaled from the capacity given at construction. receive and
 * extract move at most what fits or what is stored. They change the stored value only for
 * Action.EXECUTE.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.core.CoreValidations;
import com.refinedmods.refinedstorage.api.network.energy.EnergyStorage;

public class UpgradeableEnergyStorage implements EnergyStorage {

    private long baseCapacity;
    private long capacity;
    private long stored;

    /**
     * Leaves baseCapacity unchanged, so a later setCapacityByMultiplier scales from the
     * constructor value again.
     */
    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public void setCapacityByMultiplier(int multiplier) {
        // Example: a base of 1000 with multiplier 2 gives 3000, and multiplier 0 keeps the base.
        // Stored is clamped so that a lowered capacity never holds more than it allows.
        this.capacity = baseCapacity*(multiplier+1);
        this.stored = Math.min(stored, capacity);
    }

    public void setStored(long stored) {
        this.stored = stored;
    }

    public UpgradeableEnergyStorage(long capacity) {
        CoreValidations.validateNotNegative(capacity, "Capacity must be non-negative");
        this.capacity = capacity;
        this.baseCapacity = capacity;
    }

    @Override
    public long getStored() {
        return stored;
    }

    @Override
    public long getCapacity() {
        return capacity;
    }

    @Override
    public long receive(long amount, Action action) {
        long spaceRemaining = capacity - stored;
        // Example: with capacity 100, 80 stored and 50 offered, 20 is accepted.
        long maxReceive = Math.min(amount, spaceRemaining);
        if (maxReceive > 0 && action == Action.EXECUTE) {
            stored += maxReceive;
        }
        return maxReceive;
    }

    @Override
    public long extract(long amount, Action action) {
        long maxExtract = Math.min(stored, amount);
        if (maxExtract > 0 && action == Action.EXECUTE) {
            stored -= maxExtract;
        }
        return maxExtract;
    }
}
