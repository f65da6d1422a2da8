// Stand-in for Refined Storage's ResourceSlot: a slot showing the resource at an index of a resource container.
package com.refinedmods.refinedstorage.common.support.containermenu;

import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.common.api.support.resource.PlatformResourceKey;
import com.refinedmods.refinedstorage.common.api.support.resource.ResourceContainer;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class ResourceSlot extends Slot {
    private final ResourceContainer resourceContainer;
    private final int resourceIndex;

    /**
     * This stub ignores helpText and type. The real slot keeps them for its help tooltip and to
     * tell filter slots from container slots.
     */
    public ResourceSlot(ResourceContainer resourceContainer, int index, Component helpText, int x, int y,
                        ResourceSlotType type) {
        super(new SimpleContainer(resourceContainer.size()), index, x, y);
        this.resourceContainer = resourceContainer;
        this.resourceIndex = index;
    }

    @Nullable
    public PlatformResourceKey getResource() {
        return resourceContainer.getResource(resourceIndex);
    }

    public void setFilter(PlatformResourceKey resource) {
        change(resource == null ? null : new ResourceAmount(resource, 1));
    }

    /**
     * This stub ignores tryAlternatives, so a stack is always stored as an item resource. The real
     * slot can store an alternative instead, such as the fluid of a fluid container.
     */
    public void change(ItemStack stack, boolean tryAlternatives) {
        change(stack.isEmpty() ? null : new ResourceAmount(ItemResource.ofItemStack(stack), stack.getCount()));
    }

    public void change(@Nullable ResourceAmount resourceAmount) {
        if (resourceAmount == null) {
            resourceContainer.remove(resourceIndex);
        } else {
            resourceContainer.set(resourceIndex, resourceAmount);
        }
    }

    @Override
    public ItemStack getItem() {
        return getResource() instanceof ItemResource item ? item.toItemStack() : ItemStack.EMPTY;
    }

    @Override
    public boolean mayPickup(Player player) {
        return false;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }
}
