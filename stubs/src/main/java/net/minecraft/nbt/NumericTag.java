// Stand-in of Minecraft's NumericTag: the number tags (byte, int, long, float, double), immutable.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();
    public long getAsLong() { return getAsNumber().longValue(); }
    public int getAsInt() { return getAsNumber().intValue(); }
    public byte getAsByte() { return getAsNumber().byteValue(); }
    public double getAsDouble() { return getAsNumber().doubleValue(); }
    public float getAsFloat() { return getAsNumber().floatValue(); }
    @Override public Tag copy() { return this; }
    @Override public String getAsString() { return getAsNumber().toString(); }

    @Override public void write(DataOutput out) throws IOException {
        Number n = getAsNumber();
        switch (getId()) {
            case TAG_BYTE -> out.writeByte(n.byteValue());
            case TAG_INT -> out.writeInt(n.intValue());
            case TAG_LONG -> out.writeLong(n.longValue());
            case TAG_FLOAT -> out.writeFloat(n.floatValue());
            default -> out.writeDouble(n.doubleValue());
        }
    }

    @Override public boolean equals(Object o) { return o instanceof NumericTag t && t.getId() == getId() && t.getAsNumber().equals(getAsNumber()); }
    @Override public int hashCode() { return getAsNumber().hashCode(); }
}
