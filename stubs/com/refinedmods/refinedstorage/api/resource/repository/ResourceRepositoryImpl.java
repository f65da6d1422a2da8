// Stand-in for Refined Storage's resource repository: a backing list, views made per resource, a filter.
package com.refinedmods.refinedstorage.api.resource.repository;

import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.resource.list.MutableResourceList;
import com.refinedmods.refinedstorage.api.resource.list.MutableResourceListImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class ResourceRepositoryImpl<T> implements ResourceRepository<T> {
    private final MutableResourceList backingList = new MutableResourceListImpl();
    private final Map<ResourceKey, T> views = new HashMap<>();
    private final Function<ResourceKey, T> toView;
    private final Set<? extends ResourceKey> sticky;
    private ResourceRepositoryFilter<T> filter = (repository, resource) -> true;

    // Sticky resources stay in the view at amount 0 (autocraftable ones).
    public ResourceRepositoryImpl(Function<ResourceKey, T> toView, Set<? extends ResourceKey> sticky) {
        this.toView = toView;
        this.sticky = sticky;
    }

    @Override
    public void update(ResourceKey resource, long change) {
        if (change > 0) {
            backingList.add(resource, change);
        } else if (change < 0) {
            backingList.remove(resource, -change);
        }
    }

    @Override
    public List<T> getViewList() {
        // The view list keeps the order in which resources were first listed, with sticky
        // resources after them, and is never sorted. Refined Storage's repository also sorts its
        // view list, despite the name setFilterAndSort here.
        Set<ResourceKey> keys = new LinkedHashSet<>();
        for (ResourceAmount amount : backingList.getAll()) {
            keys.add(amount.resource());
        }
        keys.addAll(sticky);
        List<T> result = new ArrayList<>();
        for (ResourceKey key : keys) {
            T view = views.computeIfAbsent(key, toView);
            if (filter.test(this, view)) {
                result.add(view);
            }
        }
        return result;
    }

    @Override
    public ResourceRepositoryFilter<T> setFilterAndSort(ResourceRepositoryFilter<T> filter) {
        ResourceRepositoryFilter<T> previous = this.filter;
        this.filter = filter;
        return previous;
    }

    @Override
    public MutableResourceList copyBackingList() {
        return backingList.copy();
    }

    @Override
    public boolean isSticky(ResourceKey resource) {
        return sticky.contains(resource);
    }

    @Override
    public long getAmount(ResourceKey resource) {
        return backingList.get(resource);
    }
}
