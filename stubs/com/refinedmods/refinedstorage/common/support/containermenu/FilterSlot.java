// Stand-in for Refined Storage's FilterSlot: a ghost slot holding a one-item copy (set by the menu on click, never taken).
package com.refinedmods.refinedstorage.common.support.containermenu;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;

public class FilterSlot extends Slot {
    public FilterSlot(Container container, int index, int x, int y) {
        super(container, index, x, y);
    }

    @Override
    public boolean mayPickup(Player player) {
        return false;
    }

    public boolean isHighlightable() {
        return true;
    }
}
