// Stand-in for Minecraft's IntTag: a int NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private IntTag(int value) { super(value); }
    public static IntTag valueOf(int value) { return new IntTag(value); }
    public byte getId() { return TAG_INT; }
    public void write(DataOutput out) throws IOException { out.writeInt(value.intValue()); }
}
