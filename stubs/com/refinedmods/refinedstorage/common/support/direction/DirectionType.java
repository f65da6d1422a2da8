// Stand-in for Refined Storage's DirectionType: the block state property of a directional block and placement facing.
package com.refinedmods.refinedstorage.common.support.direction;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public interface DirectionType<T extends Enum<T> & StringRepresentable> {
    EnumProperty<T> getProperty();

    T getDirection(Direction clickedFace, Direction playerFacing, float playerPitch);
}
