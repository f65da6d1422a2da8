// Stand-in for Refined Storage's ItemGridResource: an item entry of the grid view.
package com.refinedmods.refinedstorage.common.grid.view;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.common.api.grid.view.GridResource;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import net.minecraft.client.gui.GuiGraphics;

public record ItemGridResource(ItemResource itemResource) implements GridResource {
    public ItemResource getItemResource() {
        return itemResource;
    }

    @Override
    public ResourceKey getResource() {
        return itemResource;
    }

    @Override
    public String getName() {
        return itemResource.toItemStack().getHoverName().getString();
    }

    @Override
    public void render(GuiGraphics graphics, int x, int y) {
        graphics.renderItem(itemResource.toItemStack(), x, y);
    }
}
