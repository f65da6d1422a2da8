// Stand-in for Refined Storage's StorageImpl: an unlimited in-memory storage over a resource list.
package com.refinedmods.refinedstorage.api.storage;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.resource.list.MutableResourceList;
import com.refinedmods.refinedstorage.api.resource.list.MutableResourceListImpl;

import java.util.Collection;

public class StorageImpl implements Storage {
    private final MutableResourceList list = new MutableResourceListImpl();
    private long stored;

    @Override
    public long insert(ResourceKey resource, long amount, Action action, Actor actor) {
        if (amount <= 0) {
            return 0;
        }
        if (action == Action.EXECUTE) {
            list.add(resource, amount);
            stored += amount;
        }
        return amount;
    }

    @Override
    public long extract(ResourceKey resource, long amount, Action action, Actor actor) {
        long taken = Math.min(Math.max(amount, 0), list.get(resource));
        if (taken > 0 && action == Action.EXECUTE) {
            list.remove(resource, taken);
            stored -= taken;
        }
        return taken;
    }

    @Override
    public Collection<ResourceAmount> getAll() {
        return list.getAll();
    }

    @Override
    public long getStored() {
        return stored;
    }
}
