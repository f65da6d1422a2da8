/*
 * Pairs a JEI recipe slot view with its transfer type and an optional item resource, which may be
 * null.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import javax.annotation.Nullable;

import mezz.jei.api.gui.ingredient.IRecipeSlotView;

record TransferInput(IRecipeSlotView view, TransferType type, @Nullable ItemResource autocraftableResource) {
}
