// Stand-in for Refined Storage's ItemGridResource: an item entry of the grid view.
package com.refinedmods.refinedstorage.common.grid.view;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.common.api.grid.view.GridResource;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

public record ItemGridResource(ItemResource itemResource) implements GridResource {
    public ItemResource getItemResource() {
        return itemResource;
    }

    @Override
    public ResourceKey getResource() {
        return itemResource;
    }
}
