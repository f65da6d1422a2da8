// Stand-in for Refined Storage's HelpClientTooltipComponent: the help text part of a tooltip (nothing drawn).
package com.refinedmods.refinedstorage.common.support.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;

/**
 * Reports a fixed height of 9 and the font width of its text.
 */
public class HelpClientTooltipComponent implements ClientTooltipComponent {
    private final Component text;

    private HelpClientTooltipComponent(Component text) {
        this.text = text;
    }

    public static ClientTooltipComponent create(Component text) {
        return new HelpClientTooltipComponent(text);
    }

    @Override
    public int getHeight() {
        return 9;
    }

    @Override
    public int getWidth(Font font) {
        return font.width(text);
    }
}
