// Stand-in for Minecraft's NbtOps: the DynamicOps that builds and reads NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;

import java.util.List;
import java.util.Map;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    public Tag createBoolean(boolean v) { return ByteTag.valueOf(v); }
    public Tag createShort(short v) { return ShortTag.valueOf(v); }
    public Tag createInt(int v) { return IntTag.valueOf(v); }
    public Tag createLong(long v) { return LongTag.valueOf(v); }
    public Tag createString(String v) { return StringTag.valueOf(v); }

    public Tag createList(List<Tag> values) {
        ListTag list = new ListTag();
        list.addAll(values);
        return list;
    }

    public Tag createMap(Map<String, Tag> values) {
        CompoundTag tag = new CompoundTag();
        values.forEach(tag::put);
        return tag;
    }

    /**
     * These getters throw Codec.Failure on a wrong tag type, where Minecraft's NbtOps returns a
     * DataResult error.
     */
    public Number getNumberValue(Tag input) {
        if (input instanceof NumericTag n) return n.getAsNumber();
        throw new Codec.Failure("Not a number: " + input);
    }

    public String getStringValue(Tag input) {
        if (input instanceof StringTag s) return s.getAsString();
        throw new Codec.Failure("Not a string: " + input);
    }

    public List<Tag> getList(Tag input) {
        if (input instanceof ListTag l) return l;
        throw new Codec.Failure("Not a list: " + input);
    }

    public Map<String, Tag> getMap(Tag input) {
        if (input instanceof CompoundTag c) return c.tags;
        throw new Codec.Failure("Not a map: " + input);
    }
}
