// Stand-in for Minecraft's ShortTag: a short NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends NumericTag {
    private ShortTag(short value) { super(value); }
    /**
     * Gives a new tag each call; Minecraft caches small values.
     */
    public static ShortTag valueOf(short value) { return new ShortTag(value); }
    public byte getId() { return TAG_SHORT; }
    public void write(DataOutput out) throws IOException { out.writeShort(value.shortValue()); }
}
