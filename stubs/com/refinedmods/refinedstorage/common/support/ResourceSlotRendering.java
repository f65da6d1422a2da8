// Stand-in for Refined Storage's ResourceSlotRendering: draws a resource slot's contents (nothing drawn).
package com.refinedmods.refinedstorage.common.support;

import com.refinedmods.refinedstorage.common.support.containermenu.ResourceSlot;

import net.minecraft.client.gui.GuiGraphics;

public final class ResourceSlotRendering {
    private ResourceSlotRendering() {
    }

    public static void render(GuiGraphics graphics, ResourceSlot slot, int leftPos, int topPos) {
    }
}
