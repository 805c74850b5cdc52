// Stand-in of Minecraft's NbtOps: the DynamicOps that lets codecs write and read NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.*;
import java.util.*;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    /**
     * This keeps the byte, int, long or float tag type, while Minecraft's NbtOps writes every
     * number as a double tag.
     */
    @Override public Tag createNumeric(Number n) { return NumericTag.of(n); }

    @Override public Tag createString(String s) { return StringTag.valueOf(s); }

    @Override public Tag createMap(Map<Tag, Tag> map) {
        CompoundTag c = new CompoundTag();
        map.forEach((k, v) -> c.put(k.getAsString(), v));
        return c;
    }

    @Override public DataResult<Number> getNumberValue(Tag t) {
        return t instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number: " + t);
    }

    @Override public DataResult<String> getStringValue(Tag t) {
        return t instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string: " + t);
    }

    @Override public DataResult<Map<Tag, Tag>> getMapEntries(Tag t) {
        if (!(t instanceof CompoundTag c)) return DataResult.error(() -> "Not a map: " + t);
        Map<Tag, Tag> map = new LinkedHashMap<>();
        for (String key : c.getAllKeys()) map.put(StringTag.valueOf(key), c.get(key));
        return DataResult.success(map);
    }
}
