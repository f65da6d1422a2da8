// Stand-in for Refined Storage's ResourceRepository: the grid view's resource amounts, filtered for display.
package com.refinedmods.refinedstorage.api.resource.repository;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.resource.list.MutableResourceList;

import java.util.List;

public interface ResourceRepository<T> {
    void update(ResourceKey resource, long change);

    List<T> getViewList();

    // Returns the filter it replaces.
    ResourceRepositoryFilter<T> setFilterAndSort(ResourceRepositoryFilter<T> filter);

    MutableResourceList copyBackingList();

    boolean isSticky(ResourceKey resource);

    long getAmount(ResourceKey resource);
}
