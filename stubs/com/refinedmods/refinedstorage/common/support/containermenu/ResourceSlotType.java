// Stand-in for Refined Storage's ResourceSlotType: what a resource slot is for.
package com.refinedmods.refinedstorage.common.support.containermenu;

public enum ResourceSlotType {
    FILTER,
    CONTAINER
}
