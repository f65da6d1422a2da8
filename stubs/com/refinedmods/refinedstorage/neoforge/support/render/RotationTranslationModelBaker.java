// Stand-in for Refined Storage's RotationTranslationModelBaker: bakes a model for a facing (no geometry is transformed).
package com.refinedmods.refinedstorage.neoforge.support.render;

import com.refinedmods.refinedstorage.common.support.direction.BiDirection;

import java.util.function.Function;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.resources.ResourceLocation;

/**
 * Bakes the model with the given state and ignores the direction and sprite getter, so every
 * facing bakes alike.
 */
public class RotationTranslationModelBaker {
    private final ModelState state;
    private final ModelBaker baker;
    private final ResourceLocation model;

    public RotationTranslationModelBaker(ModelState state, ModelBaker baker,
                                         Function<Material, TextureAtlasSprite> spriteGetter, ResourceLocation model) {
        this.state = state;
        this.baker = baker;
        this.model = model;
    }

    public BakedModel bake(BiDirection direction) {
        return baker.bake(model, state);
    }
}
