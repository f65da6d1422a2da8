// Stand-in for Refined Storage's NetworkNodeBlockEntityTicker: on the server, updates a node block entity's activeness each tick.
package com.refinedmods.refinedstorage.common.support.network;

import com.refinedmods.refinedstorage.api.network.impl.node.AbstractNetworkNode;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * get returns this ticker only on the server and only for the supplied block entity type, and null
 * otherwise; each tick calls updateActiveness.
 */
public class NetworkNodeBlockEntityTicker<T extends AbstractNetworkNode, B extends AbstractBaseNetworkNodeContainerBlockEntity<T>>
        implements BlockEntityTicker<B> {
    private final Supplier<BlockEntityType<B>> allowedTypeSupplier;

    public NetworkNodeBlockEntityTicker(Supplier<BlockEntityType<B>> allowedTypeSupplier) {
        this.allowedTypeSupplier = allowedTypeSupplier;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <E extends BlockEntity> BlockEntityTicker<E> get(Level level, BlockEntityType<E> type) {
        return !level.isClientSide() && type == allowedTypeSupplier.get() ? (BlockEntityTicker<E>) this : null;
    }

    @Override
    public void tick(Level level, BlockPos pos, BlockState state, B blockEntity) {
        blockEntity.updateActiveness();
    }
}
