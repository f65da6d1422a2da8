// Stand-in for Minecraft's AdvancementHolder: an advancement id with its criteria names.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

import java.util.List;

public record AdvancementHolder(ResourceLocation id, List<String> criteria) {
}
