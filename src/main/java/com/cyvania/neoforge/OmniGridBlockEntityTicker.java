/*
 * Ticker for grid block entities that first runs the standard Refined Storage network node tick
 * and then calls the block entity's update with the current block state. As a result, update runs
 * once per tick, after the node's own tick work.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.api.network.impl.node.AbstractStorageContainerNetworkNode;
import com.refinedmods.refinedstorage.common.support.network.NetworkNodeBlockEntityTicker;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

class OmniGridBlockEntityTicker<T extends AbstractStorageContainerNetworkNode, B extends AbstractOmniGridBlockEntity<T>>
        extends NetworkNodeBlockEntityTicker<T, B> {
    OmniGridBlockEntityTicker(Supplier<BlockEntityType<B>> allowedTypeSupplier) {
        super(allowedTypeSupplier);
    }

    @Override
    public void tick(Level level, BlockPos pos, BlockState state, B blockEntity) {
        super.tick(level, pos, state, blockEntity);
        blockEntity.update(state);
    }
}
