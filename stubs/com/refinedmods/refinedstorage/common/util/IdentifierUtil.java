// Stand-in for Refined Storage's IdentifierUtil: ids and translation keys in the refinedstorage namespace.
package com.refinedmods.refinedstorage.common.util;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

/**
 * Translation keys take the form category.refinedstorage.value, for example
 * misc.refinedstorage.resource_type.item.
 */
public final class IdentifierUtil {
    public static final String MOD_ID = "refinedstorage";

    private IdentifierUtil() {
    }

    public static ResourceLocation createIdentifier(String value) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, value);
    }

    public static MutableComponent createTranslation(String category, String value, Object... args) {
        return Component.translatable(category + "." + MOD_ID + "." + value, args);
    }
}
