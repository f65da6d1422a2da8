// Stand-in for Refined Storage's NoopStorage: holds nothing and accepts nothing.
package com.refinedmods.refinedstorage.api.storage;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;

import java.util.Collection;
import java.util.List;

public class NoopStorage implements Storage {
    @Override
    public long insert(ResourceKey resource, long amount, Action action, Actor actor) {
        return 0;
    }

    @Override
    public long extract(ResourceKey resource, long amount, Action action, Actor actor) {
        return 0;
    }

    @Override
    public Collection<ResourceAmount> getAll() {
        return List.of();
    }

    @Override
    public long getStored() {
        return 0;
    }
}
