// Stand-in for Refined Storage's StorageNetworkNode: a disk-holding node that lends its storages to its network.
package com.refinedmods.refinedstorage.api.network.impl.node.storage;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.impl.node.AbstractStorageContainerNetworkNode;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.Storage;

import java.util.Collection;

import javax.annotation.Nullable;

public class StorageNetworkNode extends AbstractStorageContainerNetworkNode {
    private final long energyUsage;
    private final long energyUsagePerStorage;
    private final StorageConfiguration configuration = new StorageConfiguration();

    public StorageNetworkNode(long energyUsage, long energyUsagePerStorage, int size) {
        super(size);
        this.energyUsage = energyUsage;
        this.energyUsagePerStorage = energyUsagePerStorage;
    }

    public StorageConfiguration getStorageConfiguration() {
        return configuration;
    }

    @Override
    public long getEnergyUsage() {
        long count = 0;
        for (Storage storage : storages) {
            if (storage != null) {
                count++;
            }
        }
        return energyUsage + energyUsagePerStorage * count;
    }

    @Override
    public void setNetwork(@Nullable Network network) {
        for (Storage storage : storages) {
            if (storage != null) {
                onStorageChanged(storage, null);
            }
        }
        super.setNetwork(network);
        // Joining a network resolves the storages afresh from the provider.
        for (int i = 0; i < storages.length; i++) {
            onStorageChanged(i);
        }
    }

    // The network sees each storage through the filters; this node's own storages are used unfiltered.
    @Override
    protected void onStorageChanged(@Nullable Storage oldStorage, @Nullable Storage newStorage) {
        // Storages join the network whenever a network is set, whether or not the node is active,
        // while Refined Storage's node offers its storages to the network only while it is active.
        if (network == null) {
            return;
        }
        StorageNetworkComponent root = network.getComponent(StorageNetworkComponent.class);
        if (oldStorage != null) {
            root.removeSource(new Filtered(oldStorage));
        }
        if (newStorage != null) {
            root.addSource(new Filtered(newStorage));
        }
    }

    private final class Filtered implements Storage {
        private final Storage storage;

        private Filtered(Storage storage) {
            this.storage = storage;
        }

        @Override
        public long insert(ResourceKey resource, long amount, Action action, Actor actor) {
            return configuration.isAllowed(resource) ? storage.insert(resource, amount, action, actor) : 0;
        }

        @Override
        public long extract(ResourceKey resource, long amount, Action action, Actor actor) {
            return storage.extract(resource, amount, action, actor);
        }

        @Override
        public Collection<ResourceAmount> getAll() {
            return storage.getAll();
        }

        @Override
        public long getStored() {
            return storage.getStored();
        }

        // Filtered views of one storage are equal, so the one added can be removed later.
        @Override
        public boolean equals(Object o) {
            return o instanceof Filtered f && f.storage == storage;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(storage);
        }
    }
}
