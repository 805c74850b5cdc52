// Stand-in of Minecraft's IntArrayTag: an NBT int array (UUIDs are stored as four ints).
package net.minecraft.nbt;

import java.io.*;
import java.util.Arrays;

/**
 * Unlike the game's int array tag, this one has no per-element access and exposes only the whole
 * array.
 */
public final class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) { this.data = data; }

    public int[] getAsIntArray() { return data; }
    @Override public byte getId() { return TAG_INT_ARRAY; }
    @Override public Tag copy() { return new IntArrayTag(data.clone()); }

    @Override public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int i : data) out.writeInt(i);
    }

    @Override public String toString() { return "[I;" + Arrays.toString(data).replace(" ", "").substring(1); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
}
