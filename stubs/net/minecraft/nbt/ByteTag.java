// Stand-in for Minecraft's ByteTag: a byte NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private ByteTag(byte value) { super(value); }
    /**
     * Gives a new tag each call; Minecraft returns a cached one.
     */
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }

    public static final ByteTag ZERO = valueOf((byte) 0);
    public static final ByteTag ONE = valueOf((byte) 1);

    public static ByteTag valueOf(boolean value) { return value ? ONE : ZERO; }
    public byte getId() { return TAG_BYTE; }
    public void write(DataOutput out) throws IOException { out.writeByte(value.byteValue()); }
}
