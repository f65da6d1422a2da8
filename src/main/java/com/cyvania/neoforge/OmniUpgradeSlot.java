/*
 * Upgrade slot that accepts one upgrade kind per slot index and holds at most three items. It
 * calls an optional onChange callback when its contents change through set, remove, or a player
 * taking the stack.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.api.upgrade.UpgradeItem;

import java.util.function.Consumer;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class OmniUpgradeSlot extends Slot {
    private final Consumer<OmniUpgradeSlot> onChange;

    public OmniUpgradeSlot(Container container, int slot, int x, int y, Consumer<OmniUpgradeSlot> onChange) {
        super(container, slot, x, y);
        this.onChange = onChange;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        // Anything that is not an UpgradeItem is refused. The index is the slot's position in its
        // container: 0 speed, 1 stack, 2 range, 3 the energy upgrade from this package's Items.
        // Any other index accepts nothing.
        if (stack.getItem() instanceof UpgradeItem upgradeItem) {
            // Validate specific upgrade types in specific slots
            return switch (getContainerSlot()) {
                case 0 -> upgradeItem == com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getSpeedUpgrade();
                case 1 -> upgradeItem == com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getStackUpgrade();
                case 2 -> upgradeItem == com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getRangeUpgrade();
                case 3 -> upgradeItem == Items.INSTANCE.getOmniEnergy();
                default -> false;
            };
        }
        return false;
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        return 3; // Limit each upgrade slot to three items
    }

    @Override
    public int getMaxStackSize() {
        return 3; // Limit each upgrade slot to three items
    }

    @Override public void set(ItemStack stack) {
        ItemStack before = getItem();
        // Skips both the write and the callback when item, components and count are unchanged, so
        // re-setting an identical stack fires nothing.
        boolean sameType = ItemStack.isSameItemSameComponents(stack, before);
        boolean sameCount = stack.getCount() == before.getCount();

        if (sameType && sameCount) return;

        super.set(stack);
        if (onChange != null) onChange.accept(this);
    }


    @Override
    public ItemStack remove(int amount) {
        // Copied first because getItem returns the live stack that super.remove shrinks. Without
        // the copy, before and after would always match and no change would be reported.
        ItemStack before = getItem().copy();
        ItemStack removed = super.remove(amount);
        if (onChange != null) {
            ItemStack after = getItem();
            if (!ItemStack.isSameItemSameComponents(before, after) || before.getCount() != after.getCount()) {
                onChange.accept(this);
            }
        }
        return removed;
    }

    @Override
    public void onTake(Player player, ItemStack stack) {
        super.onTake(player, stack);
        // Fires with no change check, so a take can follow a callback already sent from remove.
        if (onChange != null) onChange.accept(this);
    }

    @Override
    public boolean mayPickup(Player player) {
        return true;
    }
}
