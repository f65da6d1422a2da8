// Stand-in for Refined Storage's GridResource: one entry of the grid view.
package com.refinedmods.refinedstorage.common.api.grid.view;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;

@FunctionalInterface
public interface GridResource {
    ResourceKey getResource();
}
