/*
 * Functional interface that builds a block entity of type T for a given position and block state.
 */
package com.cyvania.neoforge;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

@FunctionalInterface
public interface BlockEntityProvider<T extends BlockEntity> {
    T create(BlockPos pos, BlockState state);
}
