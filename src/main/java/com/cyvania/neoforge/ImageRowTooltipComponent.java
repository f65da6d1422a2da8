/*
 * Tooltip component that draws a horizontal row of equal-sized textures separated by fixed
 * spacing. The constructor turns each sprite id into a full texture path. getWidth and getHeight
 * report the row size, and renderImage draws the textures left to right using that same spacing.
 */
package com.cyvania.neoforge;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.resources.ResourceLocation;

public class ImageRowTooltipComponent implements ClientTooltipComponent {

    private final List<ResourceLocation> images;
    private final int imageWidth;
    private final int imageHeight;
    private final int spacing;

    public ImageRowTooltipComponent(List<ResourceLocation> images, int imageWidth, int imageHeight, int spacing) {
        List<ResourceLocation> imgs = new ArrayList<>();
        for (ResourceLocation loc : images) {
            // The namespace is kept and only the path is wrapped, e.g. mod:icons/a becomes
            // mod:textures/gui/sprites/icons/a.png.
            imgs.add(loc.withPath("textures/gui/sprites/" + loc.getPath() + ".png"));
        }
        this.images = imgs;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.spacing = spacing;
    }

    @Override
    public int getHeight() {
        return imageHeight;
    }

    @Override
    public int getWidth(Font font) {
        // n images need n - 1 gaps; e.g. 3 images 16 wide with spacing 2 give 48 + 4 = 52.
        return images.size() * imageWidth + (images.size() - 1) * spacing;
    }

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics guiGraphics) {
        int currentX = x;
        for (ResourceLocation texture : images) {
            // The texture size is given as imageWidth by imageHeight, so each file is drawn whole
            // at that size starting from UV (0, 0).
            guiGraphics.blit(texture, currentX, y, 0.0F, 0.0F, imageWidth, imageHeight, imageWidth, imageHeight);
            currentX += imageWidth + spacing;
        }
    }
}
