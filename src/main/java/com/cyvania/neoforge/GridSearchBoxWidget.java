package com.cyvania.neoforge;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * The grid's search field; the screen locks it while it filters on the crafting matrix items.
 */
class GridSearchBoxWidget extends EditBox {
    GridSearchBoxWidget(Font font, int x, int y, int width, int height) {
        super(font, x, y, width, height, Component.empty());
    }
}
