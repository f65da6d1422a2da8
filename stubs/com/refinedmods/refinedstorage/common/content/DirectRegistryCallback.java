// Stand-in for Refined Storage's DirectRegistryCallback: registers straight into a Registry.
package com.refinedmods.refinedstorage.common.content;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public record DirectRegistryCallback<T>(Registry<T> registry) implements RegistryCallback<T> {
    @Override
    public <R extends T> Supplier<R> register(ResourceLocation id, Supplier<R> value) {
        R registered = Registry.register(registry, id, value.get());
        return () -> registered;
    }
}
