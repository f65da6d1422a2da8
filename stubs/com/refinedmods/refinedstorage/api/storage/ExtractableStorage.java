// Stand-in for Refined Storage's ExtractableStorage: something resources can be extracted from.
package com.refinedmods.refinedstorage.api.storage;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;

public interface ExtractableStorage {
    // Returns the amount extracted (or that would be, when simulated).
    long extract(ResourceKey resource, long amount, Action action, Actor actor);
}
