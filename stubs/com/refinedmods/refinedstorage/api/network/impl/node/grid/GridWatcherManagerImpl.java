// Stand-in for Refined Storage's GridWatcherManagerImpl: forwards root storage changes to each watcher.
package com.refinedmods.refinedstorage.api.network.impl.node.grid;

import com.refinedmods.refinedstorage.api.network.node.grid.GridWatcher;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;
import com.refinedmods.refinedstorage.api.storage.root.RootStorageListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class GridWatcherManagerImpl implements GridWatcherManager {
    private final Map<GridWatcher, Registration> watchers = new LinkedHashMap<>();

    /**
     * A watcher that is already added is silently registered again in this stub, unlike Refined
     * Storage's GridWatcherManagerImpl, which throws IllegalArgumentException for a duplicate.
     */
    @Override
    public void addWatcher(GridWatcher watcher, Class<? extends Actor> actorType, @Nullable RootStorage rootStorage) {
        Registration registration = new Registration(watcher, actorType);
        watchers.put(watcher, registration);
        if (rootStorage != null) {
            registration.attach(rootStorage);
        }
    }

    /**
     * A watcher that was never added is ignored in this stub, unlike Refined Storage's
     * GridWatcherManagerImpl, which throws IllegalArgumentException for it.
     */
    @Override
    public void removeWatcher(GridWatcher watcher, @Nullable RootStorage rootStorage) {
        Registration registration = watchers.remove(watcher);
        if (registration != null && rootStorage != null) {
            rootStorage.removeListener(registration);
        }
    }

    // Attaching tells each watcher of everything the root storage holds; detaching takes it all away again.
    @Override
    public void attachAll(RootStorage rootStorage) {
        for (Registration registration : List.copyOf(watchers.values())) {
            registration.attach(rootStorage);
            for (ResourceAmount amount : rootStorage.getAll()) {
                registration.changed(amount.resource(), amount.amount());
            }
        }
    }

    @Override
    public void detachAll(RootStorage rootStorage) {
        for (Registration registration : List.copyOf(watchers.values())) {
            rootStorage.removeListener(registration);
            for (ResourceAmount amount : rootStorage.getAll()) {
                registration.watcher.onChanged(amount.resource(), -amount.amount(), null);
            }
        }
    }

    @Override
    public void activeChanged(boolean active) {
        List.copyOf(watchers.keySet()).forEach(watcher -> watcher.onActiveChanged(active));
    }

    private static final class Registration implements RootStorageListener {
        private final GridWatcher watcher;
        private final Class<? extends Actor> actorType;
        @Nullable
        private RootStorage rootStorage;

        private Registration(GridWatcher watcher, Class<? extends Actor> actorType) {
            this.watcher = watcher;
            this.actorType = actorType;
        }

        private void attach(RootStorage rootStorage) {
            this.rootStorage = rootStorage;
            rootStorage.addListener(this);
        }

        @Override
        public void changed(com.refinedmods.refinedstorage.api.resource.ResourceKey resource, long change) {
            watcher.onChanged(resource, change, rootStorage == null ? null
                : rootStorage.findTrackedResourceByActorType(resource, actorType).orElse(null));
        }
    }
}
