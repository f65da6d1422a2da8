// Stand-in for Refined Storage's resource list implementation: an insertion-ordered map of amounts.
package com.refinedmods.refinedstorage.api.resource.list;

import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class MutableResourceListImpl implements MutableResourceList {
    private final Map<ResourceKey, Long> amounts = new LinkedHashMap<>();

    @Override
    public OperationResult add(ResourceKey resource, long amount) {
        long now = amounts.merge(resource, amount, Long::sum);
        return new OperationResult(resource, now, amount, true);
    }

    @Nullable
    @Override
    public OperationResult remove(ResourceKey resource, long amount) {
        Long current = amounts.get(resource);
        if (current == null) {
            return null;
        }
        long removed = Math.min(current, amount);
        long now = current - removed;
        if (now <= 0) {
            amounts.remove(resource);
        } else {
            amounts.put(resource, now);
        }
        return new OperationResult(resource, now, -removed, now > 0);
    }

    @Override
    public long get(ResourceKey resource) {
        return amounts.getOrDefault(resource, 0L);
    }

    @Override
    public Collection<ResourceAmount> getAll() {
        return amounts.entrySet().stream().map(e -> new ResourceAmount(e.getKey(), e.getValue())).toList();
    }

    @Override
    public MutableResourceList copy() {
        MutableResourceListImpl copy = new MutableResourceListImpl();
        copy.amounts.putAll(amounts);
        return copy;
    }
}
