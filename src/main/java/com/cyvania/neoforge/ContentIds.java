package com.cyvania.neoforge;

import net.minecraft.resources.ResourceLocation;

/**
 * Registry ids for the mod's content. The energy upgrade path is "energy_upgrade", with no omni_
 * prefix.
 */
public final class ContentIds {
 /**
  * Path "omni_grid", passed to PCGIdentifierUtil.OmniIdentifier.
  */
 public static final ResourceLocation omni_grid = PCGIdentifierUtil.OmniIdentifier("omni_grid");
 public static final ResourceLocation creative_omni_grid = PCGIdentifierUtil
     .OmniIdentifier("creative_omni_grid");
 public static final ResourceLocation omni_assembly = PCGIdentifierUtil
     .OmniIdentifier("omni_assembly");

 public static final ResourceLocation OMNI_UPGRADE = PCGIdentifierUtil.OmniIdentifier("omni_upgrade");
 public static final ResourceLocation OMNI_ENERGY_UPGRADE = PCGIdentifierUtil
     .OmniIdentifier("energy_upgrade");
 public static final ResourceLocation OMNI_DECORATION = PCGIdentifierUtil
     .OmniIdentifier("omni_decoration");

 private ContentIds() {
 }
}
