// Stand-in for Minecraft's Registry: ids mapped to values, with numeric ids, holders, their tags and a by-name codec.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byNumber = new ArrayList<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.register(id, value);
        return value;
    }

    /**
     * There is no frozen check, so registering always works here, whereas Minecraft throws once
     * the registry is frozen.
     */
    public T register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key);
        Holder.Reference<T> ref = byValue.computeIfAbsent(value, v -> new Holder.Reference<>(null, v));
        if (ref.key != null) throw new IllegalStateException("Value registered twice in " + key + ": " + id);
        ref.key = ResourceKey.create(key, id);
        byId.put(id, ref);
        byNumber.add(value);
        return value;
    }
    public ResourceKey<? extends Registry<T>> key() { return key; }

    public T get(ResourceLocation id) {
        Holder.Reference<T> ref = byId.get(id);
        return ref == null ? null : ref.value();
    }

    public T get(ResourceKey<T> key) { return get(key.location()); }
    public Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(get(id)); }
    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    public ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null || ref.key == null ? null : ref.key.location();
    }

    public Optional<ResourceKey<T>> getResourceKey(T value) { return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key); }
    public int getId(T value) { return byNumber.indexOf(value); }
    public T byId(int id) { return id >= 0 && id < byNumber.size() ? byNumber.get(id) : null; }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        Holder.Reference<T> ref = byId.get(key.location());
        if (ref == null) throw new IllegalStateException("Missing key " + key);
        return ref;
    }

    // As a data pack load does: the given tags replace every holder's tags.
    public void bindTags(Map<TagKey<T>, List<Holder<T>>> tags) {
        byId.values().forEach(ref -> ref.tags.clear());
        tags.forEach((tag, holders) -> holders.forEach(holder -> ((Holder.Reference<T>) holder).tags.add(tag)));
    }

    public Set<ResourceLocation> keySet() { return byId.keySet(); }
    public int size() { return byNumber.size(); }
    public Iterator<T> iterator() { return byNumber.iterator(); }

    public Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.flatXmap(
                id -> containsKey(id) ? DataResult.success(get(id)) : DataResult.error(() -> "Unknown id " + id + " in " + key),
                v -> getKey(v) != null ? DataResult.success(getKey(v)) : DataResult.error(() -> "Unregistered value in " + key));
    }
}
