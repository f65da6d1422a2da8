// Stand-in for Minecraft's NumericTag: a number tag of one of the six numeric types.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    protected final Number value;

    protected NumericTag(Number value) { this.value = value; }
    public Number getAsNumber() { return value; }
    public byte getAsByte() { return value.byteValue(); }
    public short getAsShort() { return value.shortValue(); }
    public int getAsInt() { return value.intValue(); }
    public long getAsLong() { return value.longValue(); }
    public double getAsDouble() { return value.doubleValue(); }
    public Tag copy() { return this; }
    public boolean equals(Object o) { return o instanceof NumericTag t && t.getId() == getId() && t.value.equals(value); }
    public int hashCode() { return value.hashCode(); }
    /**
     * No type suffix is printed here, whereas Minecraft's SNBT adds b, s or L.
     */
    public String toString() { return value.toString(); }
}
