// Stand-in for Refined Storage's SlotReference: points at a stack in a player's inventory.
package com.refinedmods.refinedstorage.common.api.support.slotreference;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface SlotReference {
    Optional<ItemStack> resolve(Player player);
}
