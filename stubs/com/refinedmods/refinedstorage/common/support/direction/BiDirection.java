// Stand-in for Refined Storage's BiDirection: a horizontal facing, optionally tilted up or down.
package com.refinedmods.refinedstorage.common.support.direction;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import org.joml.Quaternionf;

public enum BiDirection implements StringRepresentable {
    NORTH(Direction.NORTH, null),
    EAST(Direction.EAST, null),
    SOUTH(Direction.SOUTH, null),
    WEST(Direction.WEST, null),
    UP_NORTH(Direction.NORTH, Direction.UP),
    UP_EAST(Direction.EAST, Direction.UP),
    UP_SOUTH(Direction.SOUTH, Direction.UP),
    UP_WEST(Direction.WEST, Direction.UP),
    DOWN_NORTH(Direction.NORTH, Direction.DOWN),
    DOWN_EAST(Direction.EAST, Direction.DOWN),
    DOWN_SOUTH(Direction.SOUTH, Direction.DOWN),
    DOWN_WEST(Direction.WEST, Direction.DOWN);

    private final Direction horizontal;
    private final Direction vertical;

    BiDirection(Direction horizontal, Direction vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    public static BiDirection of(Direction horizontal, Direction vertical) {
        for (BiDirection d : values()) {
            if (d.horizontal == horizontal && d.vertical == vertical) {
                return d;
            }
        }
        return NORTH;
    }

    public Direction asDirection() {
        return vertical != null ? vertical : horizontal;
    }

    /**
     * Every UP_ or DOWN_ value with the same vertical part gives the same rotation, because only
     * asDirection() is rotated. The real enum keeps a separate rotation for each value.
     */
    public Quaternionf getQuaternion() {
        return asDirection().getQuaternion();
    }
}
