// Stand-in for Minecraft's StringTag: a string NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
    private final String value;

    private StringTag(String value) { this.value = value; }
    public static StringTag valueOf(String value) { return new StringTag(value); }
    public byte getId() { return TAG_STRING; }
    public Tag copy() { return this; }
    public void write(DataOutput out) throws IOException { out.writeUTF(value); }
    public String getAsString() { return value; }
    public boolean equals(Object o) { return o instanceof StringTag t && t.value.equals(value); }
    public int hashCode() { return value.hashCode(); }
    /**
     * Quotes and backslashes inside the value are not escaped here, unlike Minecraft's SNBT
     * output.
     */
    public String toString() { return "\"" + value + "\""; }
}
