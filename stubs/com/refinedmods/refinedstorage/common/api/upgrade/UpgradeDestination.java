// Stand-in for Refined Storage's UpgradeDestination: something that takes upgrades (e.g. a grid).
package com.refinedmods.refinedstorage.common.api.upgrade;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public interface UpgradeDestination {
    Component getName();

    ItemStack getStackRepresentation();
}
