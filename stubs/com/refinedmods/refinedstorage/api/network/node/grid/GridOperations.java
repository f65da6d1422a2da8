// Stand-in for Refined Storage's GridOperations: moving a resource between a grid's storage and a player.
package com.refinedmods.refinedstorage.api.network.node.grid;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.ExtractableStorage;
import com.refinedmods.refinedstorage.api.storage.InsertableStorage;

public interface GridOperations {
    boolean extract(ResourceKey resource, GridExtractMode extractMode, InsertableStorage destination);

    boolean insert(ResourceKey resource, GridInsertMode insertMode, ExtractableStorage source);
}
