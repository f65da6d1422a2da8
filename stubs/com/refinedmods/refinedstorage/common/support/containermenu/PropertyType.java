// Stand-in for Refined Storage's PropertyType: identifies a menu property.
package com.refinedmods.refinedstorage.common.support.containermenu;

import net.minecraft.resources.ResourceLocation;

public record PropertyType<T>(ResourceLocation id) {
}
