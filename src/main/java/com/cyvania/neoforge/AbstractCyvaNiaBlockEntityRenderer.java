/*
 * Base renderer for grid block entities, built on Refined Storage's disk LED renderer. The public
 * render method reads the block state at the entity's position. It goes on only when that block is
 * an OmniGridBlock with a non-null direction, and then passes that direction to the private
 * overload, which applies and then pops an orientation transform.
 */
package com.cyvania.neoforge;

import com.mojang.blaze3d.vertex.PoseStack;
import com.refinedmods.refinedstorage.common.support.direction.BiDirection;
import com.refinedmods.refinedstorage.common.support.render.AbstractDiskLedBlockEntityRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AbstractCyvaNiaBlockEntityRenderer<T extends AbstractOmniGridEntity>
        extends AbstractDiskLedBlockEntityRenderer<T> {
    private final RenderType renderType;

    protected AbstractCyvaNiaBlockEntityRenderer(final RenderType renderType) {
        this.renderType = renderType;
    }

    @Override
    public void render(final T entity,
                       final float tickDelta,
                       final PoseStack poseStack,
                       final MultiBufferSource vertexConsumers,
                       final int light, final int overlay) {
        final Level level = entity.getLevel();
        // An entity that is not yet in a level has no block state to read, so nothing is done.
        if (level == null) {
            return;
        }
        final BlockState blockState = level.getBlockState(entity.getBlockPos());
        if (blockState.getBlock() instanceof OmniGridBlock omniGridBlock) {
            final BiDirection direction = omniGridBlock.getDirection(blockState);
            if (direction == null) {
                return;
            }
            render(entity, poseStack, vertexConsumers, direction);
        }
    }

    private void render(final T entity, final PoseStack poseStack,
                        final MultiBufferSource vertexConsumers, final BiDirection direction) {
        poseStack.pushPose();
        // Translating to the block centre, rotating and translating back makes the rotation pivot
        // on the centre (0.5, 0.5, 0.5), not on the block corner. The push and pop pair keeps the
        // transform off the caller's stack.
        poseStack.translate(0.5F, 0.5F, 0.5F);
        poseStack.mulPose(direction.getQuaternion());
        poseStack.translate(-0.5F, -0.5F, -0.5F);
        poseStack.popPose();
    }
}
