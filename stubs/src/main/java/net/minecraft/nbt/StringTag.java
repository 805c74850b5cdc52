// Stand-in of Minecraft's StringTag: an NBT string.
package net.minecraft.nbt;

import java.io.*;

public record StringTag(String getAsString) implements Tag {
    public static StringTag valueOf(String data) { return new StringTag(data); }
    @Override public byte getId() { return TAG_STRING; }
    @Override public Tag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeUTF(getAsString); }
    @Override public String toString() { return quoteAndEscape(getAsString); }

    /**
     * This always uses double quotes, while Minecraft switches to single quotes when the first
     * quote character in the text is a double quote.
     */
    public static String quoteAndEscape(String s) { return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }
}
