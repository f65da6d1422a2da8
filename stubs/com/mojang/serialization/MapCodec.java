// Stand-in for DataFixerUpper's MapCodec: encodes a value as named fields of a map.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public abstract class MapCodec<A> {
    public abstract <T> void encode(A value, DynamicOps<T> ops, Map<String, T> out);

    public abstract <T> A decode(DynamicOps<T> ops, Map<String, T> in);

    public static <A> MapCodec<A> unit(A value) { return unit(() -> value); }

    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            public <T> void encode(A v, DynamicOps<T> ops, Map<String, T> out) {
            }

            public <T> A decode(DynamicOps<T> ops, Map<String, T> in) { return value.get(); }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            public <T> void encode(S value, DynamicOps<T> ops, Map<String, T> out) { self.encode(from.apply(value), ops, out); }
            public <T> S decode(DynamicOps<T> ops, Map<String, T> in) { return to.apply(self.decode(ops, in)); }
        };
    }

    /**
     * Reading an input that is not a map throws from ops.getMap in this stub, where
     * DataFixerUpper's codec returns an error DataResult.
     */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            public <T> T write(DynamicOps<T> ops, A value) {
                Map<String, T> out = new LinkedHashMap<>();
                self.encode(value, ops, out);
                return ops.createMap(out);
            }

            public <T> A read(DynamicOps<T> ops, T input) { return self.decode(ops, ops.getMap(input)); }
        };
    }
}
