// Stand-in for Refined Storage's disk storage: amounts per resource of one kind (items or fluids), up to a total capacity.
package com.refinedmods.refinedstorage.common.storage;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.limited.LimitedStorageImpl;
import com.refinedmods.refinedstorage.common.api.storage.SerializableStorage;

public class DiskStorage extends LimitedStorageImpl implements SerializableStorage {
    private final Class<? extends ResourceKey> accepted;

    public DiskStorage(long capacity, Class<? extends ResourceKey> accepted) {
        super(capacity);
        this.accepted = accepted;
    }

    @Override
    public long insert(ResourceKey resource, long amount, Action action, Actor actor) {
        return accepted.isInstance(resource) ? super.insert(resource, amount, action, actor) : 0;
    }
}
