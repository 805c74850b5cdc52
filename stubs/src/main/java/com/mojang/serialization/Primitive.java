// Stand-in helper of Codec: the primitive codecs (INT, STRING...), written once over an erased DynamicOps.
package com.mojang.serialization;

import java.util.function.BiFunction;

@SuppressWarnings({"unchecked", "rawtypes"})
record Primitive<A>(BiFunction<DynamicOps, A, Object> encode, BiFunction<DynamicOps, Object, DataResult<A>> decode) implements Codec<A> {
    @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) { return DataResult.success((T) encode.apply(ops, input)); }
    @Override public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decode.apply(ops, input); }
}
