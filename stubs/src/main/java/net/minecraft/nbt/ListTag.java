// Stand-in of Minecraft's ListTag: an NBT list whose elements all have one type.
package net.minecraft.nbt;

import java.io.*;
import java.util.*;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override public byte getId() { return TAG_LIST; }
    public int getElementType() { return list.isEmpty() ? TAG_END : list.get(0).getId(); }
    @Override public int size() { return list.size(); }
    @Override public Tag get(int i) { return list.get(i); }
    @Override public Tag remove(int i) { return list.remove(i); }
    @Override public Tag set(int i, Tag tag) { return list.set(i, check(tag)); }
    @Override public void add(int i, Tag tag) { list.add(i, check(tag)); }

    /**
     * An end tag is accepted here as a first element, whereas the game's ListTag refuses to add
     * one.
     */
    private Tag check(Tag tag) {
        if (!list.isEmpty() && getElementType() != tag.getId()) throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + getElementType());
        return tag;
    }

    public CompoundTag getCompound(int i) { return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    public String getString(int i) { return i >= 0 && i < size() ? get(i).getAsString() : ""; }

    @Override public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.copy());
        return copy;
    }

    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(getElementType());
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    @Override public String toString() { return list.toString().replace(", ", ","); }
}
