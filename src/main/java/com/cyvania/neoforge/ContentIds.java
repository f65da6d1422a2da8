/*
 * Holds the resource locations for the Omni Grid, its creative variant, assembly, upgrade, energy
 * upgrade and decoration. Each one is built by PCGIdentifierUtil.OmniIdentifier from a path
 * string. The class only holds constants and cannot be instantiated.
 */
package com.cyvania.neoforge;

import net.minecraft.resources.ResourceLocation;

public final class ContentIds {
 public static final ResourceLocation OMNI_GRID = PCGIdentifierUtil.OmniIdentifier("omni_grid");
 public static final ResourceLocation CREATIVE_OMNI_GRID = PCGIdentifierUtil
     .OmniIdentifier("creative_omni_grid");
 public static final ResourceLocation OMNI_ASSEMBLY = PCGIdentifierUtil
     .OmniIdentifier("omni_assembly");

 public static final ResourceLocation OMNI_UPGRADE = PCGIdentifierUtil.OmniIdentifier("omni_upgrade");
 public static final ResourceLocation OMNI_ENERGY_UPGRADE = PCGIdentifierUtil
     .OmniIdentifier("energy_upgrade");
 public static final ResourceLocation OMNI_DECORATION = PCGIdentifierUtil
     .OmniIdentifier("omni_decoration");

 private ContentIds() {
 }
}
