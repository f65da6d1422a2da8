// Stand-in for Minecraft's SoundType: named constants only, nothing sounds.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType();
    public static final SoundType METAL = new SoundType();
    public static final SoundType GLASS = new SoundType();
    public static final SoundType WOOD = new SoundType();
    public static final SoundType COPPER_GRATE = new SoundType();
}
