// Stand-in for Minecraft's HitResult: where something was hit.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected HitResult(Vec3 location) { }
}
