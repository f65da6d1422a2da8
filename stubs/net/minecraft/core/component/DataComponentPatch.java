// Stand-in for Minecraft's DataComponentPatch: components set or removed against an item's defaults, with codec and stream codec.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    private final Map<DataComponentType<?>, Optional<?>> map;

    private DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) { this.map = map; }
    public static Builder builder() { return new Builder(); }

    @SuppressWarnings("unchecked")
    public <T> Optional<? extends T> get(DataComponentType<? extends T> type) { return (Optional<? extends T>) map.get(type); }
    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() { return map.entrySet(); }
    public int size() { return map.size(); }
    public boolean isEmpty() { return map.isEmpty(); }
    public boolean equals(Object o) { return o instanceof DataComponentPatch p && p.map.equals(map); }
    public int hashCode() { return map.hashCode(); }
    public String toString() { return map.toString(); }

    public static class Builder {
        final Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            map.put(type, Optional.of(value));
            return this;
        }

        public <T> Builder remove(DataComponentType<T> type) {
            map.put(type, Optional.empty());
            return this;
        }

        public DataComponentPatch build() {
            return map.isEmpty() ? EMPTY : new DataComponentPatch(Collections.unmodifiableMap(new LinkedHashMap<>(map)));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        public <T> T write(DynamicOps<T> ops, DataComponentPatch patch) {
            Map<String, T> out = new LinkedHashMap<>();
            patch.map.forEach((type, value) -> {
                if (type.isTransient()) return;
                String id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString();
                if (value.isPresent()) out.put(id, (T) ((Codec) type.codec()).write(ops, value.get()));
                else out.put("!" + id, ops.createMap(Map.of()));
            });
            return ops.createMap(out);
        }

        public <T> DataComponentPatch read(DynamicOps<T> ops, T input) {
            Builder b = builder();
            ops.getMap(input).forEach((key, value) -> {
                boolean removed = key.startsWith("!");
                DataComponentType type = type(ResourceLocation.parse(removed ? key.substring(1) : key));
                if (removed) b.remove(type);
                else b.set(type, type.codecOrThrow().read(ops, value));
            });
            return b.build();
        }
    };

    private static DataComponentType<?> type(ResourceLocation id) {
        DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(id);
        if (type == null) throw new Codec.Failure("Unknown data component " + id);
        return type;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentPatch> STREAM_CODEC = StreamCodec.of((buf, patch) -> {
        Map<DataComponentType<?>, Optional<?>> synced = new LinkedHashMap<>();
        patch.map.forEach((t, v) -> {
            if (t.streamCodec() != null) synced.put(t, v);
        });
        // Only one count is written, and each entry carries a resource location and a present
        // flag. Minecraft writes numeric registry ids instead, and counts added and removed
        // entries separately.
        ByteBufCodecs.VAR_INT.encode(buf, synced.size());
        synced.forEach((type, value) -> {
            buf.writeResourceLocation(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type));
            buf.writeBoolean(value.isPresent());
            if (value.isPresent()) ((StreamCodec) type.streamCodec()).encode(buf, value.get());
        });
    }, buf -> {
        Builder b = builder();
        for (int n = ByteBufCodecs.VAR_INT.decode(buf); n > 0; n--) {
            DataComponentType type = type(buf.readResourceLocation());
            if (buf.readBoolean()) b.set(type, type.streamCodec().decode(buf));
            else b.remove(type);
        }
        return b.build();
    });
}
