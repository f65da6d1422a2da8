// Stand-in for Minecraft's RecipeManager: recipes by id, looked up by type and input.
package net.minecraft.world.item.crafting;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final Map<ResourceLocation, RecipeHolder<?>> byId = new LinkedHashMap<>();

    /**
     * Recipes enter only through this method, not from data packs; adding an id twice replaces the
     * earlier recipe but keeps its first position in the order.
     */
    public void add(RecipeHolder<?> recipe) { byId.put(recipe.id(), recipe); }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        return byId.values().stream().filter(r -> r.value().getType() == type).map(r -> (RecipeHolder<T>) r).toList();
    }

    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getRecipesFor(RecipeType<T> type, I input, Level level) {
        return getAllRecipesFor(type).stream().filter(r -> r.value().matches(input, level)).toList();
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        if (input.isEmpty()) return Optional.empty();
        return getRecipesFor(type, input, level).stream().findFirst();
    }

    public <I extends RecipeInput, T extends Recipe<I>> NonNullList<ItemStack> getRemainingItemsFor(RecipeType<T> type, I input, Level level) {
        Optional<RecipeHolder<T>> r = getRecipeFor(type, input, level);
        if (r.isPresent()) return r.get().value().getRemainingItems(input);
        NonNullList<ItemStack> list = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int i = 0; i < input.size(); i++) list.set(i, input.getItem(i));
        return list;
    }
}
