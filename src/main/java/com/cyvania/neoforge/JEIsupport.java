/*
 * JEI plugin, found through the @JeiPlugin annotation. It lists the Omni Grid item as a catalyst
 * for crafting recipes. It also attaches RecipeHandler transfer handlers to both the item and
 * block menu classes, so recipe transfer works from either kind of grid.
 */
package com.cyvania.neoforge;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

@JeiPlugin
public class JEIsupport implements IModPlugin {
    /**
     * JEI uses this id to identify the plugin.
     */
    private static final ResourceLocation jeiPlugin = ResourceLocation.fromNamespaceAndPath("omnigrid", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return jeiPlugin;
    }

    /**
     * Items.INSTANCE.getOmniGrid throws if the item supplier was not set, so item registration
     * must come before JEI calls this.
     */
    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Shows the Omni Grid as a catalyst for crafting recipes
        registration.addRecipeCatalyst(new ItemStack(Items.INSTANCE.getOmniGrid()), RecipeTypes.CRAFTING);
    }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        // Transfer handlers are tied to a menu class, so each grid menu type needs its own
        // registration.
        registration.addRecipeTransferHandler(new RecipeHandler<>(OmniGridItemContainerMenu.class), RecipeTypes.CRAFTING);
        registration.addRecipeTransferHandler(new RecipeHandler<>(OmniGridBlockContainerMenu.class), RecipeTypes.CRAFTING);
    }

}
