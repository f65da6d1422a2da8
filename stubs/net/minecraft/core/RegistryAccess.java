// Stand-in for Minecraft's RegistryAccess: finds registries by key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/**
 * Serialization contexts here are the bare ops, not Minecraft's RegistryOps over these registries.
 */
public interface RegistryAccess extends HolderLookup.Provider {
    <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key);

    interface Frozen extends RegistryAccess {
    }

    @SuppressWarnings("unchecked")
    static Frozen fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return new Frozen() {
            public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
                Object r = registries.get(key.location());
                if (r == null) throw new IllegalStateException("Missing registry: " + key);
                return (Registry<E>) r;
            }
        };
    }
}
