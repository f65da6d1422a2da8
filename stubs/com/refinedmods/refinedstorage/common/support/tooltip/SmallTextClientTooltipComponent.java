// Stand-in for Refined Storage's SmallTextClientTooltipComponent: a line of small tooltip text (nothing drawn).
package com.refinedmods.refinedstorage.common.support.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;

public class SmallTextClientTooltipComponent implements ClientTooltipComponent {
    private final Component text;

    public SmallTextClientTooltipComponent(Component text) {
        this.text = text;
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
