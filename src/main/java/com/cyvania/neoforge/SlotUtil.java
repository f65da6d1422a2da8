package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.util.List;

import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeIngredientRole;

final class SlotUtil {
    private SlotUtil() {
    }

    /**
     * One list of alternatives per slot view of the role, empty for an empty slot, so each list
     * keeps the position of its matrix slot.
     */
    static List<List<ItemResource>> getItems(IRecipeSlotsView recipeSlots, RecipeIngredientRole role) {
        return recipeSlots.getSlotViews(role).stream()
                .map(slotView -> slotView.getItemStacks().map(ItemResource::ofItemStack).toList())
                .toList();
    }
}
