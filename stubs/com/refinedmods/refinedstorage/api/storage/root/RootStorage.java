// Stand-in for Refined Storage's RootStorage: one storage joining several sources.
package com.refinedmods.refinedstorage.api.storage.root;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.Storage;
import com.refinedmods.refinedstorage.api.storage.tracked.TrackedResource;

import java.util.Optional;

public interface RootStorage extends Storage {
    void addSource(Storage source);

    void removeSource(Storage source);

    long get(ResourceKey resource);

    Optional<TrackedResource> findTrackedResourceByActorType(ResourceKey resource, Class<? extends Actor> actorType);

    void addListener(RootStorageListener listener);

    void removeListener(RootStorageListener listener);
}
