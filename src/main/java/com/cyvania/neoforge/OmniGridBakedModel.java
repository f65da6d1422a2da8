/*
 * Wraps the inactive model and, for an active OmniGridBlock state, asks the block for its
 * BiDirection. It then returns quads from the model the RotationTranslationModelBaker produced for
 * that direction. Baked models are cached per direction in an EnumMap inside each wrapper. A null
 * state, another block, an inactive state or a null direction all fall back to the wrapped model.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.support.direction.BiDirection;
import com.refinedmods.refinedstorage.neoforge.support.render.RotationTranslationModelBaker;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * An inactive grid, or one without a state, shows the gray model; an active one shows the base
 * model turned to its facing, baked once per facing.
 */
class OmniGridBakedModel extends BakedModelWrapper<BakedModel> {
    private final RotationTranslationModelBaker baker;
    /**
     * Filled on demand, one entry per direction, and never emptied.
     */
    private final Map<BiDirection, BakedModel> activeModels = new EnumMap<>(BiDirection.class);

    OmniGridBakedModel(BakedModel inactiveModel, RotationTranslationModelBaker baker) {
        super(inactiveModel);
        this.baker = baker;
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random,
            ModelData data, @Nullable RenderType renderType) {
        // The null check comes first, because the state is nullable here and is read only after it
        // passes.
        if (state == null || !(state.getBlock() instanceof OmniGridBlock block) || !state.getValue(OmniGridBlock.ACTIVE)) {
            return super.getQuads(state, side, random, data, renderType);
        }
        BiDirection direction = block.getDirection(state);
        if (direction == null) {
            return super.getQuads(state, side, random, data, renderType);
        }
        // computeIfAbsent bakes only on the first request for a direction; later calls reuse that
        // model.
        return activeModels.computeIfAbsent(direction, baker::bake).getQuads(state, side, random, data, renderType);
    }
}
