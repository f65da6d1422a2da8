/*
 * Builds tooltip components that contain a single ImageRowTooltipComponent for the given images,
 * or returns an empty list when there are no images.
 */
package com.cyvania.neoforge;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.resources.ResourceLocation;

public class TooltipUtils {
	public static List<ClientTooltipComponent> withImagesAbove(
			List<ResourceLocation> images,
			int imageWidth,
			int imageHeight) {
		List<ClientTooltipComponent> result = new ArrayList<>();

		// A null list throws here, because isEmpty is called on it.
		if (!images.isEmpty()) {
			result.add(
					new ImageRowTooltipComponent(
							images,
							imageWidth,
							imageHeight,
							2));
		}

		return result;
	}
}
