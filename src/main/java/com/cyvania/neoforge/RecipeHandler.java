/*
 * Recipe transfer handler that lets JEI move crafting recipes into menus of type T. transferRecipe
 * classifies each non-empty input slot against the menu's available resources and performs the
 * transfer when JEI asks for it. It reports success only when every input is in stock. A real
 * transfer applies the inputs to the client menu and sends the same inputs to the server in a
 * packet.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.api.resource.list.MutableResourceList;
import com.refinedmods.refinedstorage.api.resource.repository.ResourceRepository;
import com.refinedmods.refinedstorage.common.api.grid.view.GridResource;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RecipeHandler<T extends AbstractOmniGridContainerMenu>
        implements IRecipeTransferHandler<T, RecipeHolder<CraftingRecipe>> {
    private final Class<T> clazz;

    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeHandler.class);

    RecipeHandler(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public Class<T> getContainerClass() {
        return clazz;
    }

    @Override
    public Optional<MenuType<T>> getMenuType() {
        return Optional.empty();
    }

    @Override
    public RecipeType<RecipeHolder<CraftingRecipe>> getRecipeType() {
        return RecipeTypes.CRAFTING;
    }

    @Override
    @Nullable
    public IRecipeTransferError transferRecipe(T containerMenu,
                                               RecipeHolder<CraftingRecipe> recipe,
                                               IRecipeSlotsView recipeSlots,
                                               Player player,
                                               boolean maxTransfer,
                                               boolean doTransfer) {
        // Set on every call, including preview calls where doTransfer is false.
        containerMenu.closeConfig=true;
        final ResourceRepository<GridResource> repository = containerMenu.getRepository();
        final MutableResourceList available = containerMenu.getAvailableListForRecipeTransfer();

        final List<TransferInput> transferInputs = getTransferInputs(repository, recipeSlots, available);
        final TransferType type = getTransferType(transferInputs);

        // The transfer does not depend on the classification, so it runs even when inputs are
        // missing.
        if (doTransfer) {
            doTransfer(recipeSlots, containerMenu);
        }
        // Null tells JEI there is no error. Otherwise the handler returns a COSMETIC error, which
        // JEI shows without blocking the transfer.
        return type == TransferType.AVAILABLE ? null : new Error();
    }

    static class Error implements IRecipeTransferError {
        @Override
        public Type getType() {
            return Type.COSMETIC;
        }
    }

    /**
     * An empty input list counts as all available, since allMatch on an empty stream is true.
     * AVAILABLE, AUTOCRAFTABLE and MISSING together give MISSING_BUT_SOME_AUTOCRAFTABLE. AVAILABLE
     * plus AUTOCRAFTABLE only gives MISSING_BUT_ALL_AUTOCRAFTABLE. With no autocraftable input the
     * result is MISSING.
     */
    private TransferType getTransferType(List<TransferInput> transferInputs) {
        if (transferInputs.stream().allMatch(input -> input.type() == TransferType.AVAILABLE)) {
            return TransferType.AVAILABLE;
        }
        final boolean hasMissing = transferInputs.stream().anyMatch(input -> input.type() == TransferType.MISSING);
        final boolean hasAutocraftable = transferInputs.stream()
                .anyMatch(input -> input.type() == TransferType.AUTOCRAFTABLE);
        if (hasMissing && hasAutocraftable) {
            return TransferType.MISSING_BUT_SOME_AUTOCRAFTABLE;
        }
        if (hasAutocraftable) {
            return TransferType.MISSING_BUT_ALL_AUTOCRAFTABLE;
        }
        return TransferType.MISSING;
    }

    private void doTransfer(IRecipeSlotsView recipeSlots, T containerMenu) {
        // One list of candidate items per input slot, taken from the recipe view.
        List<List<ItemResource>> inputs = SlotUtil.getItems(recipeSlots, RecipeIngredientRole.INPUT);

        containerMenu.transferRecipe(inputs);
        com.refinedmods.refinedstorage.common.Platform.INSTANCE.sendPacketToServer(
                new CraftingGridRecipeTransferPacket(inputs)
        );
    }


    private List<TransferInput> getTransferInputs(
            ResourceRepository<GridResource> repository,
            IRecipeSlotsView recipeSlots,
            MutableResourceList available
    ) {
        // Empty recipe slots are skipped, so they neither count as missing nor consume from the
        // available list.
        return recipeSlots.getSlotViews(RecipeIngredientRole.INPUT).stream()
                .filter(slotView -> !slotView.isEmpty())
                .map(slotView -> toTransferInput(repository, available, slotView))
                .toList();
    }

    private TransferInput toTransferInput(ResourceRepository<GridResource> repository,
                                          MutableResourceList available,
                                          IRecipeSlotView slotView) {
        // Each slot claims one unit of the first candidate still in the available list, and that
        // unit is removed. Two slots needing the same item with only one in stock therefore yield
        // one AVAILABLE and one not. A non-null result from remove means the unit was taken.
        final List<ItemStack> possibilities = slotView.getItemStacks().toList();
        for (ItemStack possibility : possibilities) {
            ItemResource possibilityResource = ItemResource.ofItemStack(possibility);
            if (available.remove(possibilityResource, 1) != null) {
                return new TransferInput(slotView, TransferType.AVAILABLE, null);
            }
        }

        // With nothing in stock, candidates the repository marks sticky are sorted by stored
        // amount, smallest first, and the first becomes the suggested resource. With none, the
        // slot is MISSING.
        final List<ItemResource> autocraftingPossibilities = possibilities.stream()
                .map(ItemResource::ofItemStack)
                .filter(repository::isSticky)
                .sorted(Comparator.comparingLong(repository::getAmount))
                .toList();

        if (!autocraftingPossibilities.isEmpty()) {
            return new TransferInput(slotView, TransferType.AUTOCRAFTABLE, autocraftingPossibilities.getFirst());
        }
        return new TransferInput(slotView, TransferType.MISSING, null);
    }

}
