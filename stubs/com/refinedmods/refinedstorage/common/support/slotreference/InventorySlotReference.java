// Stand-in for Refined Storage's InventorySlotReference: a slot index in the player's inventory.
package com.refinedmods.refinedstorage.common.support.slotreference;

import com.refinedmods.refinedstorage.common.api.support.slotreference.SlotReference;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public record InventorySlotReference(int slotIndex) implements SlotReference {
    @Override
    public Optional<ItemStack> resolve(Player player) {
        return Optional.of(player.getInventory().getItem(slotIndex));
    }
}
