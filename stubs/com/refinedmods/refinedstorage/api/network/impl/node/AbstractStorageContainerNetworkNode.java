// Stand-in for Refined Storage's AbstractStorageContainerNetworkNode: a node whose slots resolve to storages.
package com.refinedmods.refinedstorage.api.network.impl.node;

import com.refinedmods.refinedstorage.api.storage.StateTrackedStorage;
import com.refinedmods.refinedstorage.api.storage.Storage;

import java.util.Optional;

import javax.annotation.Nullable;

public abstract class AbstractStorageContainerNetworkNode extends AbstractNetworkNode {
    protected final StateTrackedStorage[] storages;
    @Nullable
    private Provider provider;
    @Nullable
    private StateTrackedStorage.Listener listener;

    protected AbstractStorageContainerNetworkNode(int size) {
        this.storages = new StateTrackedStorage[size];
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
        for (int i = 0; i < storages.length; i++) {
            onStorageChanged(i);
        }
    }

    public void setListener(StateTrackedStorage.Listener listener) {
        this.listener = listener;
    }

    public void onStorageChanged(int index) {
        if (provider == null || index < 0 || index >= storages.length) {
            return;
        }
        StateTrackedStorage old = storages[index];
        storages[index] = provider.resolve(index).map(s -> new StateTrackedStorage(s, listener)).orElse(null);
        onStorageChanged(old, storages[index]);
    }

    protected void onStorageChanged(@Nullable Storage oldStorage, @Nullable Storage newStorage) {
    }

    public interface Provider {
        Optional<Storage> resolve(int index);
    }
}
