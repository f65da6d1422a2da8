// Stand-in for Refined Storage's GridResource: one entry of the grid view.
package com.refinedmods.refinedstorage.common.api.grid.view;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;

import net.minecraft.client.gui.GuiGraphics;

public interface GridResource {
    ResourceKey getResource();

    String getName();

    void render(GuiGraphics graphics, int x, int y);
}
