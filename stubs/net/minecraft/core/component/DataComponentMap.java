// Stand-in for Minecraft's DataComponentMap: component values by type.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public interface DataComponentMap extends Iterable<TypedDataComponent<?>> {
    DataComponentMap EMPTY = new Builder().build();
    Codec<DataComponentMap> CODEC = DataComponentPatch.CODEC.xmap(p -> {
        Builder b = builder();
        p.entrySet().forEach(e -> b.map.put(e.getKey(), e.getValue().orElseThrow()));
        return b.build();
    }, m -> {
        DataComponentPatch.Builder b = DataComponentPatch.builder();
        m.keySet().forEach(t -> b.map.put(t, java.util.Optional.of(m.get(t))));
        return b.build();
    });

    <T> T get(DataComponentType<? extends T> type);

    Set<DataComponentType<?>> keySet();

    @SuppressWarnings({"unchecked", "rawtypes"})
    default Iterator<TypedDataComponent<?>> iterator() {
        List<TypedDataComponent<?>> list = new ArrayList<>();
        for (DataComponentType type : keySet()) list.add(new TypedDataComponent(type, get(type)));
        return list.iterator();
    }

    default boolean has(DataComponentType<?> type) { return get(type) != null; }

    default <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T v = get(type);
        return v != null ? v : defaultValue;
    }

    default int size() { return keySet().size(); }
    default boolean isEmpty() { return keySet().isEmpty(); }
    static Builder builder() { return new Builder(); }

    class Builder {
        final Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            if (value == null) map.remove(type);
            else map.put(type, value);
            return this;
        }

        public DataComponentMap build() {
            Map<DataComponentType<?>, Object> m = Collections.unmodifiableMap(new LinkedHashMap<>(map));
            return new DataComponentMap() {
                @SuppressWarnings("unchecked")
                public <T> T get(DataComponentType<? extends T> type) { return (T) m.get(type); }
                public Set<DataComponentType<?>> keySet() { return m.keySet(); }
                public String toString() { return m.toString(); }
            };
        }
    }
}
