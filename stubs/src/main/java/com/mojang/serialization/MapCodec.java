// Stand-in of DataFixerUpper's MapCodec: one named field of a record codec (what Codec.fieldOf returns).
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import java.util.function.Function;

public record MapCodec<A>(String name, Codec<A> codec) {
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(getter, this); }

    /** Encodes the value into the map under this field's name. */
    public <T> DataResult<T> encode(A input, DynamicOps<T> ops, Map<T, T> map) {
        DataResult<T> r = codec.encodeStart(ops, input);
        r.result().ifPresent(v -> map.put(ops.createString(name), v));
        return r;
    }

    /** Reads this field from the map; a missing key is an error, as in the real codec. */
    public <T> DataResult<A> decode(DynamicOps<T> ops, Map<T, T> map) {
        T value = map.get(ops.createString(name));
        return value == null ? DataResult.error(() -> "No key " + name + " in " + map) : codec.parse(ops, value);
    }
}
