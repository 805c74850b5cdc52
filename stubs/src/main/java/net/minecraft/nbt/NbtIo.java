// Stand-in of Minecraft's NbtIo: the game's binary NBT format, gzipped for files.
package net.minecraft.nbt;

import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

public final class NbtIo {
    private NbtIo() {}

    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        // The accounter is ignored here, so no size or depth limit applies; Minecraft's NbtIo
        // throws once the accounter's byte quota or nesting depth is exceeded.
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(path))))) {
            return read(in);
        }
    }

    /** Writes through a temporary file, so a crash never leaves half a file. */
    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        Path tmp = path.resolveSibling(path.getFileName() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(tmp))))) {
            write(tag, out);
        }
        Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        if (in.readByte() != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (CompoundTag) readPayload(in, Tag.TAG_COMPOUND);
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        tag.write(out);
    }

    private static Tag readPayload(DataInput in, byte type) throws IOException {
        switch (type) {
            case Tag.TAG_BYTE: return NumericTag.of(in.readByte());
            case Tag.TAG_INT: return NumericTag.of(in.readInt());
            case Tag.TAG_LONG: return NumericTag.of(in.readLong());
            case Tag.TAG_FLOAT: return NumericTag.of(in.readFloat());
            case Tag.TAG_DOUBLE: return NumericTag.of(in.readDouble());
            case Tag.TAG_STRING: return StringTag.valueOf(in.readUTF());
            case Tag.TAG_INT_ARRAY: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            case Tag.TAG_LIST: {
                byte element = in.readByte();
                ListTag list = new ListTag();
                for (int n = in.readInt(); n > 0; n--) list.add(readPayload(in, element));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag c = new CompoundTag();
                for (byte t; (t = in.readByte()) != Tag.TAG_END; ) c.put(in.readUTF(), readPayload(in, t));
                return c;
            }
            // Short, byte array and long array tags end up here, whereas Minecraft reads every tag
            // type.
            default: throw new IOException("Unsupported NBT tag type " + type);
        }
    }
}
