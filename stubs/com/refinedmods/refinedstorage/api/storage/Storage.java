// Stand-in for Refined Storage's Storage: insertable, extractable and listable.
package com.refinedmods.refinedstorage.api.storage;

import com.refinedmods.refinedstorage.api.resource.ResourceAmount;

import java.util.Collection;

public interface Storage extends InsertableStorage, ExtractableStorage {
    Collection<ResourceAmount> getAll();

    long getStored();
}
