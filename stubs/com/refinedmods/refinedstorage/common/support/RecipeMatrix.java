// Stand-in for Refined Storage's RecipeMatrix: a 3x3 matrix whose result comes from the level's recipe manager.
package com.refinedmods.refinedstorage.common.support;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class RecipeMatrix<R extends Recipe<I>, I extends RecipeInput> {
    private final RecipeMatrixContainer matrix;
    private final ResultContainer result = new ResultContainer();
    private final Supplier<Level> level;
    private final Runnable listener;

    private RecipeMatrix(Runnable listener, Supplier<Level> level) {
        this.listener = listener;
        this.level = level;
        this.matrix = new RecipeMatrixContainer(this::updateResult, 3, 3);
    }

    public static RecipeMatrix<CraftingRecipe, CraftingInput> crafting(Runnable listener, Supplier<Level> level) {
        return new RecipeMatrix<>(listener, level);
    }

    public RecipeMatrixContainer getMatrix() {
        return matrix;
    }

    public ResultContainer getResult() {
        return result;
    }

    public NonNullList<ItemStack> getRemainingItems(Level level, Player player, CraftingInput input) {
        return level.getRecipeManager().getRemainingItemsFor(RecipeType.CRAFTING, input, level);
    }

    private void updateResult() {
        Level lvl = level.get();
        if (lvl == null) {
            return;
        }
        CraftingInput input = matrix.asCraftInput();
        Optional<RecipeHolder<CraftingRecipe>> recipe = lvl.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, lvl);
        result.setItem(0, recipe.map(r -> r.value().assemble(input, lvl.registryAccess())).orElse(ItemStack.EMPTY));
        listener.run();
    }
}
