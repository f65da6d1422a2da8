// Stand-in for JEI's catalyst registration: records each catalyst with its recipe type.
package mezz.jei.library.load.registration;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;

import net.minecraft.world.item.ItemStack;

public class RecipeCatalystRegistration implements IRecipeCatalystRegistration {
    public record Catalyst(ItemStack ingredient, RecipeType<?> recipeType) {
    }

    public final List<Catalyst> catalysts = new ArrayList<>();

    @Override
    public void addRecipeCatalyst(ItemStack ingredient, RecipeType<?>... recipeTypes) {
        // An empty recipeTypes array records nothing without complaint here, while JEI's
        // registration throws on it.
        for (RecipeType<?> recipeType : recipeTypes) {
            catalysts.add(new Catalyst(ingredient, recipeType));
        }
    }
}
