// Stand-in for Refined Storage's ContainerUtil: a container's non-empty stacks to and from NBT, by slot.
package com.refinedmods.refinedstorage.common.util;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Saves each non-empty slot under "s" plus its index; read fills every slot and leaves it empty
 * where the key is missing.
 */
public final class ContainerUtil {
    private ContainerUtil() {
    }

    public static CompoundTag write(Container container, HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (!stack.isEmpty()) {
                tag.put("s" + i, stack.save(provider));
            }
        }
        return tag;
    }

    public static void read(CompoundTag tag, Container container, HolderLookup.Provider provider) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            container.setItem(i, getItemInSlot(tag, i, provider));
        }
    }

    public static ItemStack getItemInSlot(CompoundTag tag, int slot, HolderLookup.Provider provider) {
        String key = "s" + slot;
        return tag.contains(key) ? ItemStack.parseOptional(provider, tag.getCompound(key)) : ItemStack.EMPTY;
    }
}
