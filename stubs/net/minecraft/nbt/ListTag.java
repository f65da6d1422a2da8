// Stand-in for Minecraft's ListTag: a list of NBT tags of one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public byte getId() { return TAG_LIST; }
    public int getElementType() { return list.isEmpty() ? TAG_END : list.get(0).getId(); }

    public void write(DataOutput out) throws IOException {
        out.writeByte(getElementType());
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    public ListTag copy() {
        ListTag c = new ListTag();
        for (Tag t : list) c.list.add(t.copy());
        return c;
    }

    public Tag get(int i) { return list.get(i); }
    public Tag set(int i, Tag t) { return list.set(i, t); }
    /**
     * Any tag type is accepted here, and the element type is read from the first element.
     * Minecraft throws when a tag of another type is added.
     */
    public void add(int i, Tag t) { list.add(i, t); }
    public Tag remove(int i) { return list.remove(i); }
    public int size() { return list.size(); }
    public CompoundTag getCompound(int i) { return i >= 0 && i < size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    public String toString() { return list.toString(); }
}
