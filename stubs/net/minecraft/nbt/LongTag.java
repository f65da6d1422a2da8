// Stand-in for Minecraft's LongTag: a long NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private LongTag(long value) { super(value); }
    /**
     * Gives a new tag each call; Minecraft caches small values.
     */
    public static LongTag valueOf(long value) { return new LongTag(value); }
    public byte getId() { return TAG_LONG; }
    public void write(DataOutput out) throws IOException { out.writeLong(value.longValue()); }
}
