// Stand-in for Refined Storage's EmptyGridOperations: grid operations that move nothing.
package com.refinedmods.refinedstorage.api.network.node.grid;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.ExtractableStorage;
import com.refinedmods.refinedstorage.api.storage.InsertableStorage;

public final class EmptyGridOperations implements GridOperations {
    public static final EmptyGridOperations INSTANCE = new EmptyGridOperations();

    @Override
    public boolean extract(ResourceKey resource, GridExtractMode extractMode, InsertableStorage destination) {
        return false;
    }

    @Override
    public boolean insert(ResourceKey resource, GridInsertMode insertMode, ExtractableStorage source) {
        return false;
    }
}
