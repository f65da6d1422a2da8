/*
 * Filter slot that accepts only non-empty stacks exposing an item-handler capability. Before
 * storing a stack, set strips several data components from it. Both highlighting and activity
 * follow the public enable flag, which starts false, so the slot stays inactive until its owner
 * sets the flag.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.support.containermenu.FilterSlot;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;

public class MarkedContainerFilterSlot extends FilterSlot {

    public boolean enable = false;
    public MarkedContainerFilterSlot(final Container container, final int slot, final int x, final int y) {
        super(container, slot, x, y);
    }

    /**
     * The capability is queried with a null context; a stack with no item handler is refused.
     */
    @Override
    public boolean mayPlace(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }

        // Check for an item handler.
        return Capabilities.ItemHandler.ITEM.getCapability(stack, null) != null;
    }



    @Override
    public void set(ItemStack stack) {
        // Empty stacks go straight to super, for example when the slot is cleared.
        if (!stack.isEmpty()) {
            // Remove specific data components.
            if (stack.has(DataComponents.CONTAINER)) {
                stack.remove(DataComponents.CONTAINER);
            }
            if (stack.has(DataComponents.ENCHANTMENTS)) {
                stack.remove(DataComponents.ENCHANTMENTS);
            }
            if (stack.has(DataComponents.POTION_CONTENTS)) {
                stack.remove(DataComponents.POTION_CONTENTS);
            }
            if (stack.has(DataComponents.ATTRIBUTE_MODIFIERS)) {
                stack.remove(DataComponents.ATTRIBUTE_MODIFIERS);
            }
            if (stack.has(DataComponents.DAMAGE)) {
                stack.remove(DataComponents.DAMAGE);
            }
            if (stack.has(DataComponents.CUSTOM_NAME)) {
                stack.remove(DataComponents.CUSTOM_NAME);
            }
            if (stack.has(DataComponents.LORE)) {
                stack.remove(DataComponents.LORE);
            }
        }
        // Now call the super op with the modified stack.
        super.set(stack);
    }

    @Override
    public boolean isHighlightable() {
        return enable;
    }

    @Override
    public boolean isActive() {
        // Inactive slots are not drawn or clickable in vanilla screens, so while enable is false
        // the slot is hidden.
        return enable;
    }


}
