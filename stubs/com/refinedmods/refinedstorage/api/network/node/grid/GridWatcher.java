// Stand-in for Refined Storage's GridWatcher: told when a grid's resources or activeness change.
package com.refinedmods.refinedstorage.api.network.node.grid;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.tracked.TrackedResource;

import javax.annotation.Nullable;

public interface GridWatcher {
    void onActiveChanged(boolean newActive);

    void onChanged(ResourceKey resource, long change, @Nullable TrackedResource trackedResource);
}
