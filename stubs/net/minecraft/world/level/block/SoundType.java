// Stand-in for Minecraft's SoundType: named constants only, nothing sounds.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType COPPER_GRATE = new SoundType();
}
