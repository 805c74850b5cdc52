// Stand-in of Minecraft's ByteTag: an NBT byte.
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) { this.data = data; }

    public static ByteTag valueOf(byte data) { return new ByteTag(data); }
    public static ByteTag valueOf(boolean b) { return valueOf((byte) (b ? 1 : 0)); }
    @Override public byte getId() { return TAG_BYTE; }
    @Override public Number getAsNumber() { return data; }
    @Override public String toString() { return data + "b"; }
}
