// Stand-in for Refined Storage's storage configuration of a storage node: filters (blocked resources) and normalizer.
package com.refinedmods.refinedstorage.api.network.impl.node.storage;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;

import java.util.Set;
import java.util.function.UnaryOperator;

public class StorageConfiguration {
    private Set<ResourceKey> filters = Set.of();
    private UnaryOperator<ResourceKey> normalizer = UnaryOperator.identity();

    public void setFilters(Set<ResourceKey> filters) {
        this.filters = Set.copyOf(filters);
    }

    public void setNormalizer(UnaryOperator<ResourceKey> normalizer) {
        this.normalizer = normalizer;
    }

    public boolean isAllowed(ResourceKey resource) {
        return !filters.contains(normalizer.apply(resource));
    }
}
