// Stand-in for Refined Storage's ResourceContainerImpl: an array of resource amounts, e.g. filter slots.
package com.refinedmods.refinedstorage.common.support.resource;

import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.common.api.support.resource.PlatformResourceKey;
import com.refinedmods.refinedstorage.common.api.support.resource.ResourceContainer;

import javax.annotation.Nullable;

public class ResourceContainerImpl implements ResourceContainer {
    private final ResourceAmount[] slots;

    public ResourceContainerImpl(int size) {
        this.slots = new ResourceAmount[size];
    }

    public static ResourceContainer createForFilter(int size) {
        return new ResourceContainerImpl(size);
    }

    @Override
    public int size() {
        return slots.length;
    }

    @Override
    public void set(int index, ResourceAmount resourceAmount) {
        // Stores the value as given and tells no listener, while Refined Storage's container
        // reports each change to its listener.
        slots[index] = resourceAmount;
    }

    @Nullable
    @Override
    public ResourceAmount get(int index) {
        return slots[index];
    }

    @Nullable
    @Override
    public PlatformResourceKey getResource(int index) {
        return slots[index] == null ? null : (PlatformResourceKey) slots[index].resource();
    }

    @Override
    public void remove(int index) {
        slots[index] = null;
    }
}
