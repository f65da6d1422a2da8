// Stand-in for DataFixerUpper's RecordCodecBuilder: a codec of a record from its fields' map codecs and getters.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function5;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) { return new RecordCodecBuilder<>(getter, codec); }
    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) { return mapCodec(builder).codec(); }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> built = builder.apply(new Instance<>());
        return built.codec;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <O> RecordCodecBuilder<O, O> build(RecordCodecBuilder<?, ?>[] fields, Function<Object[], O> make) {
        return new RecordCodecBuilder<>(o -> o, new MapCodec<O>() {
            public <T> void encode(O value, DynamicOps<T> ops, Map<String, T> out) {
                for (RecordCodecBuilder f : fields) f.codec.encode(f.getter.apply(value), ops, out);
            }

            public <T> O decode(DynamicOps<T> ops, Map<String, T> in) {
                Object[] a = new Object[fields.length];
                // A missing or bad field throws at once and stops the loop, whereas
                // DataFixerUpper's record codec decodes every field and combines their errors.
                for (int i = 0; i < a.length; i++) a[i] = fields[i].codec.decode(ops, in);
                return make.apply(a);
            }
        });
    }

    /**
     * Only groups of two, three or five fields exist here; DataFixerUpper's Instance offers group
     * for one up to sixteen fields.
     */
    public static final class Instance<O> {
        public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2) { return new P2<>(new RecordCodecBuilder<?, ?>[]{f1, f2}); }
        public <T1, T2, T3> P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3) { return new P3<>(new RecordCodecBuilder<?, ?>[]{f1, f2, f3}); }
        public <T1, T2, T3, T4, T5> P5<O, T1, T2, T3, T4, T5> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5) { return new P5<>(new RecordCodecBuilder<?, ?>[]{f1, f2, f3, f4, f5}); }
    }

    public record P2<O, T1, T2>(RecordCodecBuilder<?, ?>[] fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> i, BiFunction<T1, T2, O> f) { return build(fields, a -> f.apply((T1) a[0], (T2) a[1])); }
    }

    public record P3<O, T1, T2, T3>(RecordCodecBuilder<?, ?>[] fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function3<T1, T2, T3, O> f) { return build(fields, a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2])); }
    }

    public record P5<O, T1, T2, T3, T4, T5>(RecordCodecBuilder<?, ?>[] fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function5<T1, T2, T3, T4, T5, O> f) { return build(fields, a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4])); }
    }
}
