// Stand-in for Refined Storage's ProgressWidget: a bar showing a fraction with a tooltip (nothing drawn).
package com.refinedmods.refinedstorage.common.support.widget;

import java.util.List;
import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class ProgressWidget extends AbstractWidget {
    private final DoubleSupplier progressSupplier;
    private final Supplier<List<Component>> tooltipSupplier;

    public ProgressWidget(int x, int y, int width, int height, DoubleSupplier progressSupplier,
                          Supplier<List<Component>> tooltipSupplier) {
        super(x, y, width, height, Component.literal(""));
        this.progressSupplier = progressSupplier;
        this.tooltipSupplier = tooltipSupplier;
    }

    public double getProgress() {
        return progressSupplier.getAsDouble();
    }

    public List<Component> getTooltipLines() {
        return tooltipSupplier.get();
    }

    /**
     * Draws nothing here, while Refined Storage's widget draws the bar filled to the progress
     * fraction.
     */
    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
