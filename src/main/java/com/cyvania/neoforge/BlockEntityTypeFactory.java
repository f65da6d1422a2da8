/*
 * Functional interface that turns a block entity provider, plus the blocks it may belong to, into
 * a block entity type.
 */
package com.cyvania.neoforge;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

@FunctionalInterface
public interface BlockEntityTypeFactory {
    <T extends BlockEntity> BlockEntityType<T> create(BlockEntityProvider<T> provider, Block... blocks);
}
