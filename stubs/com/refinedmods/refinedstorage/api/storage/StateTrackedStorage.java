// Stand-in for Refined Storage's StateTrackedStorage: a storage that tells a listener when its fill state changes.
package com.refinedmods.refinedstorage.api.storage;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.limited.LimitedStorage;

import java.util.Collection;

import javax.annotation.Nullable;

public class StateTrackedStorage implements LimitedStorage {
    private final Storage delegate;
    @Nullable
    private final Listener listener;
    private StorageState state;

    public StateTrackedStorage(Storage delegate, @Nullable Listener listener) {
        this.delegate = delegate;
        this.listener = listener;
        this.state = computeState();
    }

    // Capacity 0 or less means unlimited.
    public static StorageState computeState(long capacity, long stored) {
        if (capacity <= 0) {
            return StorageState.NORMAL;
        }
        double fill = (double) stored / capacity;
        if (fill >= 1) {
            return StorageState.FULL;
        }
        return fill >= 0.75 ? StorageState.NEAR_CAPACITY : StorageState.NORMAL;
    }

    private StorageState computeState() {
        return computeState(getCapacity(), delegate.getStored());
    }

    public StorageState getState() {
        return state;
    }

    private void checkState() {
        StorageState now = computeState();
        if (now != state) {
            state = now;
            if (listener != null) {
                listener.onStorageStateChanged();
            }
        }
    }

    @Override
    public long insert(ResourceKey resource, long amount, Action action, Actor actor) {
        long inserted = delegate.insert(resource, amount, action, actor);
        if (action == Action.EXECUTE && inserted > 0) {
            checkState();
        }
        return inserted;
    }

    @Override
    public long extract(ResourceKey resource, long amount, Action action, Actor actor) {
        long extracted = delegate.extract(resource, amount, action, actor);
        if (action == Action.EXECUTE && extracted > 0) {
            checkState();
        }
        return extracted;
    }

    @Override
    public Collection<ResourceAmount> getAll() {
        return delegate.getAll();
    }

    @Override
    public long getStored() {
        return delegate.getStored();
    }

    @Override
    public long getCapacity() {
        return delegate instanceof LimitedStorage limited ? limited.getCapacity() : 0;
    }

    public interface Listener {
        void onStorageStateChanged();
    }
}
