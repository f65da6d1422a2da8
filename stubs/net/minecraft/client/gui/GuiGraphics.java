// Stand-in for Minecraft's GUI drawing context: draws nothing, keeps the pose stack and the last tooltip shown.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    public List<Component> lastTooltip;

    public PoseStack pose() {
        return pose;
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
    }

    public void setColor(float r, float g, float b, float a) {
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void renderItem(ItemStack stack, int x, int y) {
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return x + font.width(text);
    }

    /**
     * Only records the lines in lastTooltip, where Minecraft draws the tooltip.
     */
    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        lastTooltip = lines;
    }
}
