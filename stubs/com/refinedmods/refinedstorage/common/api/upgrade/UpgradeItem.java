// Stand-in for Refined Storage's UpgradeItem: an item that can go into upgrade slots.
package com.refinedmods.refinedstorage.common.api.upgrade;

public interface UpgradeItem {
}
