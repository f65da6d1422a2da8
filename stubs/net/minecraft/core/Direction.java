// Stand-in for Minecraft's Direction: the six faces with their data values, normals and rotations.
package net.minecraft.core;

import net.minecraft.util.StringRepresentable;
import org.joml.Quaternionf;

import java.util.Arrays;
import java.util.Iterator;
import java.util.stream.Stream;

public enum Direction implements StringRepresentable {
    DOWN(1, -1, Axis.Y, 0, -1, 0),
    UP(0, -1, Axis.Y, 0, 1, 0),
    NORTH(3, 2, Axis.Z, 0, 0, -1),
    SOUTH(2, 0, Axis.Z, 0, 0, 1),
    WEST(5, 1, Axis.X, -1, 0, 0),
    EAST(4, 3, Axis.X, 1, 0, 0);

    private final int opposite;
    private final int data2d;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int opposite, int data2d, Axis axis, int x, int y, int z) {
        this.opposite = opposite;
        this.data2d = data2d;
        this.axis = axis;
        this.normal = new Vec3i(x, y, z);
    }

    public int get3DDataValue() { return ordinal(); }
    public static Direction from3DDataValue(int v) { return values()[Math.abs(v % 6)]; }

    public static Direction from2DDataValue(int v) {
        int d = Math.abs(v % 4);
        return Arrays.stream(values()).filter(f -> f.axis != Axis.Y && f.data2d == d).findFirst().orElseThrow();
    }

    public static Direction fromYRot(double yRot) { return from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5) & 3); }
    public Direction getOpposite() { return values()[opposite]; }

    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getCounterClockWise() { return getClockWise().getOpposite(); }
    public Axis getAxis() { return axis; }
    public int getStepX() { return normal.getX(); }
    public int getStepY() { return normal.getY(); }
    public int getStepZ() { return normal.getZ(); }
    public String getName() { return name().toLowerCase(); }
    public String toString() { return getName(); }

    public Quaternionf getQuaternion() {
        float h = (float) (Math.PI / 2);
        return switch (this) {
            case DOWN -> new Quaternionf().rotationXYZ(2 * h, 0, 0);
            case UP -> new Quaternionf().rotationXYZ(0, 0, 0);
            case NORTH -> new Quaternionf().rotationXYZ(h, 0, 2 * h);
            case SOUTH -> new Quaternionf().rotationXYZ(h, 0, 0);
            case WEST -> new Quaternionf().rotationXYZ(h, 0, h);
            case EAST -> new Quaternionf().rotationXYZ(h, 0, -h);
        };
    }

    public enum Axis {
        X, Y, Z;

        public boolean isHorizontal() { return this != Y; }
    }
}
