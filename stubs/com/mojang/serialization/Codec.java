// Stand-in for DataFixerUpper's Codec: encodes a value to a DynamicOps form and parses it back.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    <T> T write(DynamicOps<T> ops, A value);

    <T> A read(DynamicOps<T> ops, T input);

    final class Failure extends RuntimeException {
        public Failure(String message) { super(message); }
    }

    /**
     * Failures travel here as a thrown Codec.Failure, which this turns into an error result;
     * DataFixerUpper's codecs instead return a DataResult from encode and decode without throwing.
     */
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        try {
            return DataResult.success(write(ops, value));
        } catch (Failure e) {
            return DataResult.error(e::getMessage);
        }
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        try {
            return DataResult.success(read(ops, input));
        } catch (Failure e) {
            return DataResult.error(e::getMessage);
        }
    }

    interface Writer<A> {
        <T> T write(DynamicOps<T> ops, A value);
    }

    interface Reader<A> {
        <T> A read(DynamicOps<T> ops, T input);
    }

    static <A> Codec<A> simple(Writer<A> w, Reader<A> r) {
        return new Codec<>() {
            public <T> T write(DynamicOps<T> ops, A value) { return w.write(ops, value); }
            public <T> A read(DynamicOps<T> ops, T input) { return r.read(ops, input); }
        };
    }

    /**
     * Only these five primitive codecs exist here; DataFixerUpper also offers BYTE, FLOAT and
     * DOUBLE.
     */
    Codec<Boolean> BOOL = primitive(0);
    Codec<Short> SHORT = primitive(2);
    Codec<Integer> INT = primitive(3);
    Codec<Long> LONG = primitive(4);
    Codec<String> STRING = primitive(5);

    @SuppressWarnings("unchecked")
    private static <A> Codec<A> primitive(int kind) {
        return new Codec<>() {
            public <T> T write(DynamicOps<T> ops, A v) {
                return switch (kind) {
                    case 0 -> ops.createBoolean((Boolean) v);
                    case 2 -> ops.createShort((Short) v);
                    case 3 -> ops.createInt((Integer) v);
                    case 4 -> ops.createLong((Long) v);
                    default -> ops.createString((String) v);
                };
            }

            public <T> A read(DynamicOps<T> ops, T in) {
                if (kind == 5) return (A) ops.getStringValue(in);
                Number n = ops.getNumberValue(in);
                Object[] all = {n.intValue() != 0, n.byteValue(), n.shortValue(), n.intValue(), n.longValue()};
                return (A) all[kind];
            }
        };
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return simple(new Writer<>() {
            public <T> T write(DynamicOps<T> ops, List<A> list) {
                List<T> out = new ArrayList<>();
                for (A a : list) out.add(self.write(ops, a));
                return ops.createList(out);
            }
        }, new Reader<>() {
            public <T> List<A> read(DynamicOps<T> ops, T in) {
                List<A> out = new ArrayList<>();
                for (T t : ops.getList(in)) out.add(self.read(ops, t));
                return out;
            }
        });
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return simple(new Writer<>() {
            public <T> T write(DynamicOps<T> ops, S value) { return self.write(ops, from.apply(value).getOrThrow(Failure::new)); }
        }, new Reader<>() {
            public <T> S read(DynamicOps<T> ops, T in) { return to.apply(self.read(ops, in)).getOrThrow(Failure::new); }
        });
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) { return flatXmap(check, check); }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> void encode(A value, DynamicOps<T> ops, Map<String, T> out) { out.put(name, self.write(ops, value)); }

            public <T> A decode(DynamicOps<T> ops, Map<String, T> in) {
                if (!in.containsKey(name)) throw new Failure("No key " + name);
                return self.read(ops, in.get(name));
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> void encode(Optional<A> value, DynamicOps<T> ops, Map<String, T> out) { value.ifPresent(v -> out.put(name, self.write(ops, v))); }

            public <T> Optional<A> decode(DynamicOps<T> ops, Map<String, T> in) {
                return in.containsKey(name) ? Optional.of(self.read(ops, in.get(name))) : Optional.empty();
            }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue),
                a -> a.equals(defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default <V> Codec<V> dispatch(String typeKey, Function<? super V, ? extends A> type, Function<? super A, ? extends MapCodec<? extends V>> codec) {
        Codec<A> self = this;
        return new MapCodec<V>() {
            @SuppressWarnings("unchecked")
            public <T> void encode(V value, DynamicOps<T> ops, Map<String, T> out) {
                A t = type.apply(value);
                out.put(typeKey, self.write(ops, t));
                ((MapCodec<V>) codec.apply(t)).encode(value, ops, out);
            }

            public <T> V decode(DynamicOps<T> ops, Map<String, T> in) {
                if (!in.containsKey(typeKey)) throw new Failure("No key " + typeKey);
                return codec.apply(self.read(ops, in.get(typeKey))).decode(ops, in);
            }
        }.codec();
    }
}
