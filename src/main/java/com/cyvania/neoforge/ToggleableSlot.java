package com.cyvania.neoforge;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;

/**
 * A crafting matrix slot that the screen hides and locks while the transfer panel is open.
 */
public class ToggleableSlot extends Slot {
    public boolean enable = true;

    public ToggleableSlot(Container container, int index, int x, int y) {
        super(container, index, x, y);
    }

    @Override
    public boolean isActive() {
        return enable;
    }
}
