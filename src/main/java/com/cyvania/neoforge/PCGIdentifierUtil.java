/*
 * Static helpers that build resource locations and translation keys under the mod id omnigrid.
 */
package com.cyvania.neoforge;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

public final class PCGIdentifierUtil {
    public static final String PCG_MOD_ID="omnigrid";
    private PCGIdentifierUtil() {
    }
    public static ResourceLocation OmniIdentifier(final String value) {
        return ResourceLocation.fromNamespaceAndPath(PCG_MOD_ID, value);
    }

    public static MutableComponent PCGTranslation(final String category, final String value) {
        return Component.translatable(PCGTranslationKey(category, value));
    }

    /**
     * The mod id goes in the middle: category item and value foo give item.omnigrid.foo, while
     * OmniIdentifier("foo") gives omnigrid:foo.
     */
    public static String PCGTranslationKey(final String category, final String value) {
        return String.format("%s.%s.%s", category, PCG_MOD_ID, value);
    }

}
