// Stand-in for Refined Storage's AbstractProxyEnergyStorage: passes every call to another energy storage.
package com.refinedmods.refinedstorage.api.network.impl.energy;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.energy.EnergyStorage;

public abstract class AbstractProxyEnergyStorage implements EnergyStorage {
    private final EnergyStorage delegate;

    protected AbstractProxyEnergyStorage(EnergyStorage delegate) {
        this.delegate = delegate;
    }

    @Override
    public long getStored() {
        return delegate.getStored();
    }

    @Override
    public long getCapacity() {
        return delegate.getCapacity();
    }

    @Override
    public long receive(long amount, Action action) {
        return delegate.receive(amount, action);
    }

    @Override
    public long extract(long amount, Action action) {
        return delegate.extract(amount, action);
    }
}
