// Stand-in for Minecraft's Holder: a value, and for a registered one its key and tags.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

public interface Holder<T> {
    T value();

    default Stream<TagKey<T>> tags() { return Stream.empty(); }

    class Reference<T> implements Holder<T> {
        ResourceKey<T> key;
        private final T value;
        /**
         * Empty before binding, so tags() gives nothing where Minecraft throws for unbound tags.
         */
        final Set<TagKey<T>> tags = new HashSet<>();

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }
        public T value() { return value; }
        public Stream<TagKey<T>> tags() { return tags.stream(); }
    }
}
