// Stand-in for Refined Storage's MutableResourceList: amounts per resource that can be added and removed.
package com.refinedmods.refinedstorage.api.resource.list;

import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;

import java.util.Collection;

import javax.annotation.Nullable;

public interface MutableResourceList {
    OperationResult add(ResourceKey resource, long amount);

    // Null when the resource is not in the list.
    @Nullable
    OperationResult remove(ResourceKey resource, long amount);

    long get(ResourceKey resource);

    Collection<ResourceAmount> getAll();

    MutableResourceList copy();

    record OperationResult(ResourceKey resource, long amount, long change, boolean available) {
    }
}
