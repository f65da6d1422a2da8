// Stand-in for Refined Storage's FluidGridResource: a fluid entry of the grid view (nothing drawn).
package com.refinedmods.refinedstorage.common.grid.view;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.common.api.grid.view.GridResource;
import com.refinedmods.refinedstorage.common.support.resource.FluidResource;

import net.minecraft.client.gui.GuiGraphics;

public record FluidGridResource(FluidResource fluidResource) implements GridResource {
    @Override
    public ResourceKey getResource() {
        return fluidResource;
    }

    @Override
    public String getName() {
        return fluidResource.fluid().getFluidType().getDescription().getString();
    }

    /**
     * Draws nothing in this stub, unlike Refined Storage, which draws the fluid in its grid slot.
     */
    @Override
    public void render(GuiGraphics graphics, int x, int y) {
    }
}
