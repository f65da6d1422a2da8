package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.grid.AbstractGridContainerMenu;
import com.refinedmods.refinedstorage.common.support.widget.AbstractSideButtonWidget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Grid screen base: a top strip, rows stretched between it and a fixed bottom part of
 * bottomHeight pixels, side buttons stacked left of the screen, and exclusion zones for JEI.
 */
public abstract class AbstractOmniGridScreen<T extends AbstractGridContainerMenu> extends AbstractContainerScreen<T> {
    private static final int TOP_HEIGHT = 17;
    private static final int ROW_HEIGHT = 18;

    protected final int bottomHeight;
    private final List<Rect2i> exclusionZones = new ArrayList<>();
    private int sideButtonY;

    protected AbstractOmniGridScreen(T menu, Inventory playerInventory, Component title, int bottomHeight) {
        super(menu, playerInventory, title);
        this.bottomHeight = bottomHeight;
    }

    @Override
    protected void init() {
        super.init();
        exclusionZones.clear();
        sideButtonY = getSideButtonY();
    }

    public List<Rect2i> getExclusionZones() {
        return exclusionZones;
    }

    public void addSideButton(AbstractSideButtonWidget button) {
        button.setX(leftPos - button.getWidth() - 2);
        button.setY(sideButtonY);
        sideButtonY += button.getHeight() + 2;
        addRenderableWidget(button);
    }

    protected int getSideButtonY() {
        return topPos + 4;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float delta, int mouseX, int mouseY) {
        int rows = (imageHeight - TOP_HEIGHT - getBottomHeight()) / ROW_HEIGHT;
        graphics.blit(getTexture(), leftPos, topPos, 0, 0, imageWidth, TOP_HEIGHT);
        renderStretchingBackground(graphics, leftPos, topPos + TOP_HEIGHT, rows);
        graphics.blit(getTexture(), leftPos, topPos + TOP_HEIGHT + rows * ROW_HEIGHT, 0, getBottomV(), imageWidth,
                getBottomHeight());
    }

    protected abstract void renderStretchingBackground(GuiGraphics graphics, int x, int y, int rows);

    protected abstract int getBottomHeight();

    protected abstract int getBottomV();

    protected abstract ResourceLocation getTexture();
}
