// Stand-in for Refined Storage's root storage listener: told of each change in a root storage's amounts.
package com.refinedmods.refinedstorage.api.storage.root;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;

public interface RootStorageListener {
    void changed(ResourceKey resource, long change);
}
