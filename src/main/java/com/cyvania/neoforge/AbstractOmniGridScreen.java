package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.api.network.node.grid.GridExtractMode;
import com.refinedmods.refinedstorage.api.network.node.grid.GridInsertMode;
import com.refinedmods.refinedstorage.common.api.grid.view.GridResource;
import com.refinedmods.refinedstorage.common.api.support.resource.PlatformResourceKey;
import com.refinedmods.refinedstorage.common.grid.AbstractGridContainerMenu;
import com.refinedmods.refinedstorage.common.support.RedstoneMode;
import com.refinedmods.refinedstorage.common.support.RedstoneModeSideButtonWidget;
import com.refinedmods.refinedstorage.common.support.containermenu.Property;
import com.refinedmods.refinedstorage.common.support.containermenu.PropertyTypes;
import com.refinedmods.refinedstorage.common.support.widget.AbstractSideButtonWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

/**
 * Grid screen base: a top strip with the search box, the grid view in rows stretched between it
 * and a fixed bottom part of bottomHeight pixels, side buttons stacked left of the screen, and
 * exclusion zones for JEI.
 */
public abstract class AbstractOmniGridScreen<T extends AbstractGridContainerMenu> extends AbstractContainerScreen<T> {
    private static final int TOP_HEIGHT = 17;
    private static final int ROW_HEIGHT = 18;
    private static final int COLUMNS = 9;
    private static final int VIEW_X = 8;

    protected final int bottomHeight;
    private final List<Rect2i> exclusionZones = new ArrayList<>();
    private int sideButtonY;
    private int scrollRow;
    @Nullable
    private GridResource hoveredResource;
    @Nullable
    GridSearchBoxWidget searchField;

    protected AbstractOmniGridScreen(T menu, Inventory playerInventory, Component title, int bottomHeight) {
        super(menu, playerInventory, title);
        this.bottomHeight = bottomHeight;
    }

    @Override
    protected void init() {
        super.init();
        exclusionZones.clear();
        sideButtonY = getSideButtonY();

        // Typed text filters the view by name; an empty search shows everything.
        searchField = new GridSearchBoxWidget(font, leftPos + 81, topPos + 7, 82, font.lineHeight);
        searchField.setResponder(query -> getMenu().getRepository().setFilterAndSort((repository, resource) ->
                resource.getName().toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))));
        addRenderableWidget(searchField);

        // Only the placed grid's menu has a redstone mode.
        Property<RedstoneMode> redstoneMode = getMenu().getProperty(PropertyTypes.REDSTONE_MODE);
        if (redstoneMode != null) {
            addSideButton(new RedstoneModeSideButtonWidget(redstoneMode));
        }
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

    private int getVisibleRows() {
        return (imageHeight - TOP_HEIGHT - getBottomHeight()) / ROW_HEIGHT;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float delta, int mouseX, int mouseY) {
        int rows = getVisibleRows();
        graphics.blit(getTexture(), leftPos, topPos, 0, 0, imageWidth, TOP_HEIGHT);
        renderStretchingBackground(graphics, leftPos, topPos + TOP_HEIGHT, rows);
        graphics.blit(getTexture(), leftPos, topPos + TOP_HEIGHT + rows * ROW_HEIGHT, 0, getBottomV(), imageWidth,
                getBottomHeight());
        renderView(graphics, mouseX, mouseY);
    }

    /**
     * Draws the menu's view, as filtered and sorted, nine to a row from the scrolled row on, each
     * resource with its amount.
     */
    private void renderView(GuiGraphics graphics, int mouseX, int mouseY) {
        List<GridResource> view = getMenu().getRepository().getViewList();
        scrollRow = Mth.clamp(scrollRow, 0, getMaxScrollRow(view));
        for (int i = 0; i < getVisibleRows() * COLUMNS && scrollRow * COLUMNS + i < view.size(); i++) {
            GridResource resource = view.get(scrollRow * COLUMNS + i);
            int x = leftPos + VIEW_X + (i % COLUMNS) * ROW_HEIGHT;
            int y = topPos + TOP_HEIGHT + 1 + (i / COLUMNS) * ROW_HEIGHT;
            resource.render(graphics, x, y);
            String amount = String.valueOf(getMenu().getRepository().getAmount(resource.getResource()));
            graphics.drawString(font, amount, x + 17 - font.width(amount), y + 9, 0xFFFFFF);
        }
        hoveredResource = getResourceAt(mouseX, mouseY);
    }

    private int getMaxScrollRow(List<GridResource> view) {
        return Math.max(0, (view.size() + COLUMNS - 1) / COLUMNS - getVisibleRows());
    }

    /**
     * The view index under the mouse, or -1 outside the rows. Each resource takes an 18-pixel cell
     * around its 16-pixel icon, as a slot does.
     */
    private int getViewIndexAt(double mouseX, double mouseY) {
        int column = (int) Math.floor((mouseX - leftPos - VIEW_X + 1) / ROW_HEIGHT);
        int row = (int) Math.floor((mouseY - topPos - TOP_HEIGHT) / ROW_HEIGHT);
        if (column < 0 || column >= COLUMNS || row < 0 || row >= getVisibleRows()) {
            return -1;
        }
        return (scrollRow + row) * COLUMNS + column;
    }

    @Nullable
    private GridResource getResourceAt(double mouseX, double mouseY) {
        int index = getViewIndexAt(mouseX, mouseY);
        List<GridResource> view = getMenu().getRepository().getViewList();
        return index >= 0 && index < view.size() ? view.get(index) : null;
    }

    @Override
    protected void renderTooltip(GuiGraphics graphics, int x, int y) {
        if (hoveredResource != null && getMenu().getCarried().isEmpty()) {
            long amount = getMenu().getRepository().getAmount(hoveredResource.getResource());
            graphics.renderComponentTooltip(font, List.of(Component.literal(hoveredResource.getName()),
                    Component.literal("Amount: " + amount).withStyle(ChatFormatting.GRAY)), x, y);
            return;
        }
        super.renderTooltip(graphics, x, y);
    }

    /**
     * On the rows a carried stack goes into storage (left click all, right click one); with an
     * empty cursor the resource clicked comes out (left a stack, right half), to the cursor or,
     * with shift, to the inventory. The client menu sends both to the server.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (getViewIndexAt(mouseX, mouseY) < 0 || (button != 0 && button != 1)) {
            return super.mouseClicked(mouseX, mouseY, button);
        }
        if (!getMenu().getCarried().isEmpty()) {
            getMenu().onInsert(button == 1 ? GridInsertMode.SINGLE_RESOURCE : GridInsertMode.ENTIRE_RESOURCE, false);
        } else if (getResourceAt(mouseX, mouseY) instanceof GridResource resource
                && resource.getResource() instanceof PlatformResourceKey key) {
            getMenu().onExtract(key, button == 1 ? GridExtractMode.HALF_RESOURCE : GridExtractMode.ENTIRE_RESOURCE,
                    !hasShiftDown());
        }
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (getViewIndexAt(mouseX, mouseY) < 0) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }
        scrollRow = Mth.clamp(scrollRow - (int) Math.signum(scrollY), 0,
                getMaxScrollRow(getMenu().getRepository().getViewList()));
        return true;
    }

    /**
     * While the search box has focus it takes every key but Escape, so typing in it does not
     * close the screen.
     */
    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (searchField != null && searchField.isFocused() && key != 256) {
            searchField.keyPressed(key, scanCode, modifiers);
            return true;
        }
        return super.keyPressed(key, scanCode, modifiers);
    }

    protected abstract void renderStretchingBackground(GuiGraphics graphics, int x, int y, int rows);

    protected abstract int getBottomHeight();

    protected abstract int getBottomV();

    protected abstract ResourceLocation getTexture();
}
