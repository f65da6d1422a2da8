// Stand-in for Refined Storage's GridInsertMode: put a whole stack or a single unit into the grid.
package com.refinedmods.refinedstorage.api.network.node.grid;

public enum GridInsertMode {
    ENTIRE_RESOURCE,
    SINGLE_RESOURCE
}
