// Stand-in for Refined Storage's ExtractTransaction: takes single items from storage to refill the crafting matrix.
package com.refinedmods.refinedstorage.common.grid;

import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface ExtractTransaction extends AutoCloseable {
    ExtractTransaction NOOP = new ExtractTransaction() {
        @Override
        public ItemStack extract(ItemResource resource, Player player) {
            return ItemStack.EMPTY;
        }

        @Override
        public void close() {
        }
    };

    // One item of the resource, or empty when storage has none.
    ItemStack extract(ItemResource resource, Player player);

    @Override
    void close();
}
