// Stand-in for Refined Storage's InsertableStorage: something resources can be inserted into.
package com.refinedmods.refinedstorage.api.storage;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;

public interface InsertableStorage {
    // Returns the amount inserted (or that would be, when simulated).
    long insert(ResourceKey resource, long amount, Action action, Actor actor);
}
