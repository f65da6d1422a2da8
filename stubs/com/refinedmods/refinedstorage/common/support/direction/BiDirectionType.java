// Stand-in for Refined Storage's BiDirectionType: the "direction" property and facing from the placer's look.
package com.refinedmods.refinedstorage.common.support.direction;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Faces the block opposite the placer's facing, adding UP above pitch 65 or DOWN below -65, and
 * ignores the clicked face.
 */
public final class BiDirectionType implements DirectionType<BiDirection> {
    public static final BiDirectionType INSTANCE = new BiDirectionType();

    private final EnumProperty<BiDirection> property = EnumProperty.create("direction", BiDirection.class);

    private BiDirectionType() {
    }

    @Override
    public EnumProperty<BiDirection> getProperty() {
        return property;
    }

    @Override
    public BiDirection getDirection(Direction clickedFace, Direction playerFacing, float playerPitch) {
        Direction horizontal = playerFacing.getOpposite();
        Direction vertical = playerPitch > 65 ? Direction.UP : playerPitch < -65 ? Direction.DOWN : null;
        return BiDirection.of(horizontal, vertical);
    }
}
