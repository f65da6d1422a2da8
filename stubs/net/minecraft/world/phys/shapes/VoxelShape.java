// Stand-in for Minecraft's VoxelShape: a single box (or none), nothing collides.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final AABB box;

    VoxelShape(AABB box) { this.box = box; }

    public boolean isEmpty() { return box == null; }
    public AABB bounds() { return box; }
}
