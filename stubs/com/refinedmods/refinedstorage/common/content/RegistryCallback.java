// Stand-in for Refined Storage's RegistryCallback: registers a value under an id and hands back its supplier.
package com.refinedmods.refinedstorage.common.content;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public interface RegistryCallback<T> {
    <R extends T> Supplier<R> register(ResourceLocation id, Supplier<R> value);
}
