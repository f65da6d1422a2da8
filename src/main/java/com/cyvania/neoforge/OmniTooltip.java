/*
 * Record wrapping an OmniCommandData so it can travel as a tooltip image component.
 */
package com.cyvania.neoforge;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

public record OmniTooltip(OmniCommandData data) implements TooltipComponent { }
