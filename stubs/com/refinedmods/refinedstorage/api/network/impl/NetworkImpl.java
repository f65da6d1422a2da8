// Stand-in for Refined Storage's NetworkImpl: a network with an energy component and a storage component.
package com.refinedmods.refinedstorage.api.network.impl;

import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.energy.EnergyNetworkComponent;
import com.refinedmods.refinedstorage.api.network.energy.EnergyStorage;
import com.refinedmods.refinedstorage.api.network.impl.energy.EnergyNetworkComponentImpl;
import com.refinedmods.refinedstorage.api.network.impl.storage.StorageNetworkComponentImpl;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;

import java.util.Map;

public class NetworkImpl implements Network {
    private final Map<Class<?>, Object> components;

    public NetworkImpl(EnergyStorage energyStorage) {
        // Only energy and storage components exist here, unlike Refined Storage's network with
        // more; other types give null.
        components = Map.of(
            EnergyNetworkComponent.class, new EnergyNetworkComponentImpl(energyStorage),
            StorageNetworkComponent.class, new StorageNetworkComponentImpl()
        );
    }

    @Override
    public <T> T getComponent(Class<T> componentType) {
        return componentType.cast(components.get(componentType));
    }
}
