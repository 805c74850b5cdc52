// Stand-in of Minecraft's NumericTag: the immutable number tags (ByteTag, IntTag, LongTag, FloatTag, DoubleTag in the
// game) as one class whose id follows the boxed type of its number.
package net.minecraft.nbt;

import java.io.*;

public record NumericTag(byte getId, Number getAsNumber) implements Tag {
    /** A byte, int, long or float tag for those types, else a double tag. */
    public static NumericTag of(Number n) {
        return n instanceof Integer ? new NumericTag(TAG_INT, n) : n instanceof Byte ? new NumericTag(TAG_BYTE, n) : n instanceof Long ? new NumericTag(TAG_LONG, n)
                : n instanceof Float ? new NumericTag(TAG_FLOAT, n) : new NumericTag(TAG_DOUBLE, n.doubleValue());
    }

    @Override public Tag copy() { return this; }
    @Override public String getAsString() { return getAsNumber.toString(); }

    @Override public void write(DataOutput out) throws IOException {
        switch (getId) {
            case TAG_BYTE -> out.writeByte(getAsNumber.byteValue());
            case TAG_INT -> out.writeInt(getAsNumber.intValue());
            case TAG_LONG -> out.writeLong(getAsNumber.longValue());
            case TAG_FLOAT -> out.writeFloat(getAsNumber.floatValue());
            default -> out.writeDouble(getAsNumber.doubleValue());
        }
    }

    @Override public String toString() {
        return getAsNumber + switch (getId) { case TAG_BYTE -> "b"; case TAG_LONG -> "L"; case TAG_FLOAT -> "f"; case TAG_DOUBLE -> "d"; default -> ""; };
    }
}
