/*
 * A Refined Storage resource slot that calls its onChange callback after every filter or content
 * change, so the owner can react to edits. It also records whether the chosen item is empty
 * (isAny) or exposes an item-handler capability (isContainerItem). A single enable flag decides
 * highlighting, pickup and whether the slot is active.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.common.api.support.resource.PlatformResourceKey;
import com.refinedmods.refinedstorage.common.api.support.resource.ResourceContainer;
import com.refinedmods.refinedstorage.common.support.containermenu.ResourceSlot;
import com.refinedmods.refinedstorage.common.support.containermenu.ResourceSlotType;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

public class OmniResourceSlot extends ResourceSlot {
    public Consumer<OmniResourceSlot> onChange;
    public boolean isContainerItem = false;

    public int getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }

    private int dataIndex = 0;


    /**
     * Every change path calls onChange without a null check, so it must be non-null. dataIndex
     * starts as the slot index and enable starts as true.
     */
    public OmniResourceSlot(ResourceContainer resourceContainer, int index, Component helpText, int x, int y, ResourceSlotType type, Consumer<OmniResourceSlot> onChange) {
        super(resourceContainer, index, helpText, x, y, type);
        this.onChange = onChange;
        dataIndex = index;
        enable = true;
    }

    @Override
    public void setFilter(PlatformResourceKey resource) {

        super.setFilter(resource);
        onChange.accept(this);
    }

    @Override
    public void change(ItemStack stack, boolean tryAlternatives) {
        ItemStack copy = stack.copy();
        // Omni grid block items are swapped for an empty stack, so they clear the slot and count
        // as any.
        if(stack.getItem() instanceof OmniGridBlockItem) {
            copy = ItemStack.EMPTY;
        }
        isAny = copy.isEmpty();
        isContainerItem = false;
        if (!isAny) {
            // A stack with an item-handler capability is flagged as a container, and each stack
            // the handler reports for the copy has its count set to zero.
            IItemHandler cap = Capabilities.ItemHandler.ITEM.getCapability(copy, null);
            if (cap != null) {
                isContainerItem = true;
                for (int i = 0; i < cap.getSlots(); i++) {
                    cap.getStackInSlot(i).setCount(0);
                }
            }
        }
        // The callback runs after the parent update, so it sees the new slot contents.
        super.change(copy, tryAlternatives);
        onChange.accept(this);
    }

    @Override
    public void change(@Nullable ResourceAmount resourceAmount) {
        super.change(resourceAmount);
        onChange.accept(this);
    }

    public boolean isAny = false;

    public boolean isHighlightable() {
        return enable;
    }

    public boolean enable;

    public boolean mayPickup(Player player) {
        return enable;
    }

    public boolean isActive() {
        return enable;
    }
}
