// Stand-in for Minecraft's widget sprites: the sprite ids for enabled/disabled and focused states.
package net.minecraft.client.gui.components;

import net.minecraft.resources.ResourceLocation;

public record WidgetSprites(ResourceLocation enabled, ResourceLocation disabled, ResourceLocation enabledFocused,
                            ResourceLocation disabledFocused) {
    public ResourceLocation get(boolean isEnabled, boolean isFocused) {
        if (isEnabled) {
            return isFocused ? enabledFocused : enabled;
        }
        return isFocused ? disabledFocused : disabled;
    }
}
