// Stand-in for Refined Storage's RootStorageImpl: inserts and extracts across its sources in order, lists their sum.
package com.refinedmods.refinedstorage.api.storage.root;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.Storage;
import com.refinedmods.refinedstorage.api.storage.tracked.TrackedResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class RootStorageImpl implements RootStorage {
    private final List<Storage> sources = new ArrayList<>();
    private final List<RootStorageListener> listeners = new ArrayList<>();
    private final Map<ResourceKey, Map<Class<? extends Actor>, TrackedResource>> tracked = new HashMap<>();

    @Override
    public void addSource(Storage source) {
        sources.add(source);
        source.getAll().forEach(amount -> notifyListeners(amount.resource(), amount.amount()));
    }

    @Override
    public void removeSource(Storage source) {
        if (sources.remove(source)) {
            source.getAll().forEach(amount -> notifyListeners(amount.resource(), -amount.amount()));
        }
    }

    @Override
    public long insert(ResourceKey resource, long amount, Action action, Actor actor) {
        long inserted = 0;
        // Sources are tried in the order they were added, while Refined Storage's root storage
        // tries them by priority, highest first.
        for (Storage source : List.copyOf(sources)) {
            if (inserted >= amount) {
                break;
            }
            inserted += source.insert(resource, amount - inserted, action, actor);
        }
        changed(resource, inserted, action, actor);
        return inserted;
    }

    @Override
    public long extract(ResourceKey resource, long amount, Action action, Actor actor) {
        long extracted = 0;
        for (Storage source : List.copyOf(sources)) {
            if (extracted >= amount) {
                break;
            }
            extracted += source.extract(resource, amount - extracted, action, actor);
        }
        changed(resource, -extracted, action, actor);
        return extracted;
    }

    private void changed(ResourceKey resource, long change, Action action, Actor actor) {
        if (action != Action.EXECUTE || change == 0) {
            return;
        }
        if (actor != Actor.EMPTY) {
            tracked.computeIfAbsent(resource, r -> new HashMap<>())
                .put(actor.getClass(), new TrackedResource(actor.name(), System.currentTimeMillis()));
        }
        notifyListeners(resource, change);
    }

    private void notifyListeners(ResourceKey resource, long change) {
        if (change != 0) {
            List.copyOf(listeners).forEach(listener -> listener.changed(resource, change));
        }
    }

    @Override
    public Collection<ResourceAmount> getAll() {
        Map<ResourceKey, Long> sum = new LinkedHashMap<>();
        for (Storage source : sources) {
            for (ResourceAmount amount : source.getAll()) {
                if (amount.amount() > 0) {
                    sum.merge(amount.resource(), amount.amount(), Long::sum);
                }
            }
        }
        return sum.entrySet().stream().map(e -> new ResourceAmount(e.getKey(), e.getValue())).toList();
    }

    @Override
    public long get(ResourceKey resource) {
        long total = 0;
        for (Storage source : sources) {
            for (ResourceAmount amount : source.getAll()) {
                if (amount.resource().equals(resource)) {
                    total += amount.amount();
                }
            }
        }
        return total;
    }

    @Override
    public long getStored() {
        return sources.stream().mapToLong(Storage::getStored).sum();
    }

    @Override
    public Optional<TrackedResource> findTrackedResourceByActorType(ResourceKey resource,
                                                                    Class<? extends Actor> actorType) {
        return Optional.ofNullable(tracked.getOrDefault(resource, Map.of()).get(actorType));
    }

    @Override
    public void addListener(RootStorageListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(RootStorageListener listener) {
        listeners.remove(listener);
    }
}
