/*
 * Holds translation keys and translatable text components, built once when the class loads. The
 * mod name uses a literal key. The key-binding key and the two grid item names come from
 * PCGIdentifierUtil, using a category and a path.
 */
package com.cyvania.neoforge;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class ContentNames {
 public static final String MOD_TRANSLATION_KEY = "mod.omnigrid";
 public static final MutableComponent MOD = Component.translatable(MOD_TRANSLATION_KEY);

 public static final String OPEN_OMNI_GRID_TRANSLATION_KEY =
     PCGIdentifierUtil.PCGTranslationKey("key",
         "open_omni_grid");

 public static final MutableComponent OMNI_GRID =
     PCGIdentifierUtil.PCGTranslation("item", "omni_grid");

 public static final MutableComponent CREATIVE_OMNI_GRID =
     PCGIdentifierUtil.PCGTranslation("item",
     "creative_omni_grid");

 private ContentNames() {
 }
}
