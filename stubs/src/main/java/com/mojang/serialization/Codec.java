// Stand-in of DataFixerUpper's Codec: encodes values to and decodes them from a DynamicOps format.
package com.mojang.serialization;

import java.util.*;

@SuppressWarnings("unchecked")
public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    default MapCodec<A> fieldOf(String name) { return new MapCodec<>(name, this); }

    Codec<Integer> INT = new Primitive<Integer>((ops, v) -> ops.createNumeric(v), (ops, t) -> ops.getNumberValue(t).map(n -> ((Number) n).intValue()));
    Codec<String> STRING = new Primitive<String>((ops, v) -> ops.createString(v), (ops, t) -> ops.getStringValue(t));

    /** A map of any size, keys and values through their codecs; the first bad entry fails the whole. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> input) {
                Map<T, T> out = new LinkedHashMap<>();
                for (Map.Entry<K, V> e : input.entrySet()) {
                    DataResult<T> k = keyCodec.encodeStart(ops, e.getKey()), v = elementCodec.encodeStart(ops, e.getValue());
                    if (k.isError() || v.isError()) return k.isError() ? k : v;
                    out.put(k.getOrThrow(), v.getOrThrow());
                }
                return DataResult.success(ops.createMap(out));
            }

            // Decoding stops at the first bad key or value and gives no map, while
            // DataFixerUpper's unbounded map codec reads every entry and returns the good ones as
            // a partial result alongside the error.
            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                return ops.getMapEntries(input).flatMap(map -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    for (Map.Entry<T, T> e : map.entrySet()) {
                        DataResult<K> k = keyCodec.parse(ops, e.getKey());
                        DataResult<V> v = elementCodec.parse(ops, e.getValue());
                        if (k.isError()) return k.map(x -> null);
                        if (v.isError()) return v.map(x -> null);
                        out.put(k.getOrThrow(), v.getOrThrow());
                    }
                    return DataResult.success(out);
                });
            }
        };
    }
}
