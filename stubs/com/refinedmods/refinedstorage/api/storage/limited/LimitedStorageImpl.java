// Stand-in for Refined Storage's LimitedStorageImpl: caps a storage's total amount at a capacity.
package com.refinedmods.refinedstorage.api.storage.limited;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.Storage;
import com.refinedmods.refinedstorage.api.storage.StorageImpl;

import java.util.Collection;

public class LimitedStorageImpl implements LimitedStorage {
    private final Storage delegate;
    private final long capacity;

    public LimitedStorageImpl(Storage delegate, long capacity) {
        this.delegate = delegate;
        this.capacity = capacity;
    }

    public LimitedStorageImpl(long capacity) {
        this(new StorageImpl(), capacity);
    }

    @Override
    public long insert(ResourceKey resource, long amount, Action action, Actor actor) {
        long space = capacity - delegate.getStored();
        long toInsert = Math.min(amount, space);
        if (toInsert <= 0) {
            return 0;
        }
        return delegate.insert(resource, toInsert, action, actor);
    }

    @Override
    public long extract(ResourceKey resource, long amount, Action action, Actor actor) {
        return delegate.extract(resource, amount, action, actor);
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
        return capacity;
    }
}
