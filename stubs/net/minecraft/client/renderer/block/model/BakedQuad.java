// Stand-in for Minecraft's baked quad: one face of a model, with its side and sprite.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

public record BakedQuad(Direction direction, TextureAtlasSprite sprite) {
}
