package com.cyvania.neoforge;

import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.network.chat.Component;

/**
 * An image button of the grid screen; its sprites switch to the focused pair while hovered.
 */
class HoveredImageButton extends ImageButton {
    HoveredImageButton(int x, int y, int width, int height, WidgetSprites sprites, OnPress onPress, Component message) {
        super(x, y, width, height, sprites, onPress, message);
    }
}
