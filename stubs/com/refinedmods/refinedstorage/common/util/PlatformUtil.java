// Stand-in for Refined Storage's PlatformUtil: sends a block update to clients.
package com.refinedmods.refinedstorage.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Only on the server, resends the current block state at a position with UPDATE_ALL.
 */
public final class PlatformUtil {
    private PlatformUtil() {
    }

    public static void sendBlockUpdateToClient(Level level, BlockPos pos) {
        if (level != null && !level.isClientSide()) {
            BlockState state = level.getBlockState(pos);
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
        }
    }
}
