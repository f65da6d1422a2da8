/*
 * Grid block entity type whose createNormal factory fixes the type to NORMAL and takes only (pos,
 * state), the shape a block entity constructor reference needs.
 */
package com.cyvania.neoforge;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ForgeCyvaNiaBlockEntity extends AbstractOmniGridEntity {
    public ForgeCyvaNiaBlockEntity(CyvaNiaType type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public static ForgeCyvaNiaBlockEntity createNormal(BlockPos pos, BlockState state) {
        return new ForgeCyvaNiaBlockEntity(CyvaNiaType.NORMAL, pos, state);
    }
}
