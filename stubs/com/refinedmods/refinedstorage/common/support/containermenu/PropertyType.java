// Stand-in for Refined Storage's PropertyType: identifies a menu property and turns its values to and from integers for syncing.
package com.refinedmods.refinedstorage.common.support.containermenu;

import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

public record PropertyType<T>(ResourceLocation id, Function<T, Integer> serializer, Function<Integer, T> deserializer) {
}
