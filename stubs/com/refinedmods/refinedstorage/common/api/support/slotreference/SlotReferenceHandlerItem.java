// Stand-in for Refined Storage's SlotReferenceHandlerItem: an item used from a referenced inventory slot (e.g. the grid key).
package com.refinedmods.refinedstorage.common.api.support.slotreference;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public interface SlotReferenceHandlerItem {
    void use(ServerPlayer player, ItemStack stack, SlotReference slotReference);
}
