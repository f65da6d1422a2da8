// Stand-in for Refined Storage's ValidatedSlot: a slot that only takes stacks passing a check (e.g. storage disks).
package com.refinedmods.refinedstorage.common.support.containermenu;

import com.refinedmods.refinedstorage.common.api.storage.StorageContainerItem;

import java.util.function.Predicate;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Lets a stack be placed only when the given predicate accepts it.
 */
public class ValidatedSlot extends Slot {
    private final Predicate<ItemStack> predicate;

    public ValidatedSlot(Container container, int index, int x, int y, Predicate<ItemStack> predicate) {
        super(container, index, x, y);
        this.predicate = predicate;
    }

    public static ValidatedSlot forStorageContainer(Container container, int index, int x, int y) {
        return new ValidatedSlot(container, index, x, y, StorageContainerItem.stackValidator());
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return predicate.test(stack);
    }
}
