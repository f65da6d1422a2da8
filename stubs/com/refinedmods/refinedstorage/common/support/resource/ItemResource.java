// Stand-in for Refined Storage's ItemResource: an item with its component patch (changes from the item's defaults), as a storable resource.
package com.refinedmods.refinedstorage.common.support.resource;

import com.refinedmods.refinedstorage.common.api.support.resource.PlatformResourceKey;
import com.refinedmods.refinedstorage.common.api.support.resource.ResourceType;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * ofItemStack records the components that differ from a fresh stack of the item and the defaults
 * that were removed; toItemStack replays that patch onto a new stack and casts the amount to int.
 */
public record ItemResource(Item item, DataComponentPatch components) implements PlatformResourceKey {
    public ItemResource(Item item) {
        this(item, DataComponentPatch.EMPTY);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ItemResource ofItemStack(ItemStack stack) {
        DataComponentMap defaults = new ItemStack(stack.getItem()).getComponents();
        DataComponentMap current = stack.getComponents();
        DataComponentPatch.Builder patch = DataComponentPatch.builder();
        for (DataComponentType type : current.keySet()) {
            if (!Objects.equals(current.get(type), defaults.get(type))) {
                patch.set(type, current.get(type));
            }
        }
        for (DataComponentType type : defaults.keySet()) {
            if (!current.keySet().contains(type)) {
                patch.remove(type);
            }
        }
        return new ItemResource(stack.getItem(), patch.build());
    }

    public ItemStack toItemStack() {
        return toItemStack(1);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public ItemStack toItemStack(long amount) {
        ItemStack stack = new ItemStack(item, (int) amount);
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : components.entrySet()) {
            if (entry.getValue().isPresent()) {
                stack.set((DataComponentType) entry.getKey(), entry.getValue().get());
            } else {
                stack.remove(entry.getKey());
            }
        }
        return stack;
    }

    @Override
    public ResourceType getResourceType() {
        return ResourceTypes.ITEM;
    }
}
