// Stand-in for Refined Storage's GridWatcherManager: keeps a grid's watchers and ties them to its root storage.
package com.refinedmods.refinedstorage.api.network.impl.node.grid;

import com.refinedmods.refinedstorage.api.network.node.grid.GridWatcher;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;

import javax.annotation.Nullable;

public interface GridWatcherManager {
    void addWatcher(GridWatcher watcher, Class<? extends Actor> actorType, @Nullable RootStorage rootStorage);

    void removeWatcher(GridWatcher watcher, @Nullable RootStorage rootStorage);

    void attachAll(RootStorage rootStorage);

    void detachAll(RootStorage rootStorage);

    void activeChanged(boolean active);
}
