// Stand-in for Refined Storage's AbstractDirectionalBlock: a block with a direction property; placing records the placer, using it opens its block entity's menu.
package com.refinedmods.refinedstorage.common.support;

import com.refinedmods.refinedstorage.common.Platform;
import com.refinedmods.refinedstorage.common.support.direction.DirectionType;
import com.refinedmods.refinedstorage.common.support.network.AbstractBaseNetworkNodeContainerBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

public abstract class AbstractDirectionalBlock<T extends Enum<T> & StringRepresentable> extends Block {
    protected AbstractDirectionalBlock(Block.Properties properties) {
        super(properties);
    }

    protected abstract DirectionType<T> getDirectionType();

    protected BlockState getDefaultState() {
        return defaultBlockState();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(getDirectionType().getProperty());
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        float pitch = ctx.getPlayer() != null ? ctx.getPlayer().getXRot() : 0;
        return defaultBlockState().setValue(getDirectionType().getProperty(),
                getDirectionType().getDirection(ctx.getClickedFace(), ctx.getHorizontalDirection(), pitch));
    }

    @Nullable
    public T getDirection(BlockState state) {
        return state.hasProperty(getDirectionType().getProperty()) ? state.getValue(getDirectionType().getProperty()) : null;
    }

    public static boolean didDirectionChange(BlockState oldState, BlockState newState) {
        return oldState.getBlock() instanceof AbstractDirectionalBlock<?> block
                && newState.getBlock() == oldState.getBlock()
                && block.getDirection(oldState) != block.getDirection(newState);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        if (placer instanceof Player player && level.getBlockEntity(pos) instanceof AbstractBaseNetworkNodeContainerBlockEntity<?> be) {
            be.setPlacedBy(player.getUUID());
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof MenuProvider provider) {
            Platform.INSTANCE.getMenuOpener().openMenu(serverPlayer, provider);
        }
        return InteractionResult.SUCCESS;
    }
}
