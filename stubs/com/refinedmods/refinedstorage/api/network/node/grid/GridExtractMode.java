// Stand-in for Refined Storage's GridExtractMode: take a whole stack or half of one from the grid.
package com.refinedmods.refinedstorage.api.network.node.grid;

public enum GridExtractMode {
    ENTIRE_RESOURCE,
    HALF_RESOURCE
}
