/*
 * Model geometry for the Omni grid block. bake first bakes the gray base model with the given
 * model state as the inactive model. It then pairs that with a RotationTranslationModelBaker set
 * up on the base model and the same state, baker and sprite getter, inside an OmniGridBakedModel.
 * resolveParents is empty, so this geometry resolves no parent models itself.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.neoforge.support.render.RotationTranslationModelBaker;

import java.util.Objects;
import java.util.function.Function;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext;
import net.neoforged.neoforge.client.model.geometry.IUnbakedGeometry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OmniGridUnbakedGeometry implements IUnbakedGeometry<OmniGridUnbakedGeometry> {
    private static final ResourceLocation INACTIVE_MODEL = PCGIdentifierUtil.OmniIdentifier("block/omni_grid/base_gray");

    /**
     * The logger is named after AbstractOmniGridEntity, so its messages appear under that class's
     * logger name.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractOmniGridEntity.class);

    OmniGridUnbakedGeometry() {
    }

    @Override
    public void resolveParents(Function<ResourceLocation, UnbakedModel> modelGetter, IGeometryBakingContext context) {
    }

    @Override
    public BakedModel bake(IGeometryBakingContext context, ModelBaker baker, Function<Material, TextureAtlasSprite> spriteGetter, ModelState modelState, ItemOverrides overrides) {
        // The baker is handed the context's model state and sprite getter, so later bakes of the
        // base model follow the block's placement transform.
        var rotationTranslationModelBaker = new RotationTranslationModelBaker(
                modelState,
                baker,
                spriteGetter,
                PCGIdentifierUtil.OmniIdentifier("block/omni_grid/base")
        );
        // requireNonNull throws a NullPointerException during baking if the baker returns null for
        // the inactive model.
        return new OmniGridBakedModel(
                Objects.requireNonNull(baker.bake(INACTIVE_MODEL, modelState)),
                rotationTranslationModelBaker
        );
    }
}
