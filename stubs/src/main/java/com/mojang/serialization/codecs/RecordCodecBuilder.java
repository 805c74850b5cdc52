// Stand-in of DataFixerUpper's RecordCodecBuilder: a record codec from named fields and a constructor, written as in
// the game: create(instance -> instance.group(f1, f2, f3).apply(instance, constructor)). No applicative machinery.
package com.mojang.serialization.codecs;

import com.mojang.serialization.*;
import java.util.*;
import java.util.function.Function;

/**
 * Encodes a record as one ordered map of its fields and decodes by reading each field before
 * calling the constructor; the first failing field stops either direction with its error.
 */
@SuppressWarnings("unchecked")
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> field;

    public RecordCodecBuilder(Function<O, F> getter, MapCodec<F> field) {
        this.getter = getter;
        this.field = field;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Built<O>> builder) { return builder.apply(new Instance<>()); }

    public static final class Instance<O> {
        /**
         * Only three-field groups exist here, while the library offers groups of one to sixteen
         * fields.
         */
        public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) { return new P3<>(List.of(f1, f2, f3)); }
    }

    public record P3<O, F1, F2, F3>(List<RecordCodecBuilder<O, ?>> fields) {
        public Built<O> apply(Instance<O> instance, Function3<F1, F2, F3, O> f) { return new Built<>(fields, a -> f.apply((F1) a[0], (F2) a[1], (F3) a[2])); }
    }

    public interface Function3<A, B, C, R> { R apply(A a, B b, C c); }

    /** The finished record codec: a map with one entry per field. */
    public record Built<O>(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) implements Codec<O> {
        @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, O input) {
            Map<T, T> map = new LinkedHashMap<>();
            for (RecordCodecBuilder<O, ?> f : fields) {
                DataResult<T> r = ((RecordCodecBuilder<O, Object>) f).field.encode(((RecordCodecBuilder<O, Object>) f).getter.apply(input), ops, map);
                if (r.isError()) return r;
            }
            return DataResult.success(ops.createMap(map));
        }

        @Override public <T> DataResult<O> parse(DynamicOps<T> ops, T input) {
            return ops.getMapEntries(input).flatMap(map -> {
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> r = fields.get(i).field.decode(ops, map);
                    if (r.isError()) return r.map(x -> null);
                    values[i] = r.getOrThrow();
                }
                return DataResult.success(constructor.apply(values));
            });
        }
    }
}
