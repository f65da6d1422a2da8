// Stand-in for Refined Storage's HelpTooltipComponent: a tooltip image carrying help text.
package com.refinedmods.refinedstorage.common.api.support;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

public record HelpTooltipComponent(Component text) implements TooltipComponent {
}
