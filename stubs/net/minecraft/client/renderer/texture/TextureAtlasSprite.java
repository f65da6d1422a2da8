// Stand-in for Minecraft's atlas sprite: names a texture (and frame); no pixels.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public record TextureAtlasSprite(ResourceLocation name, int frame) {
}
