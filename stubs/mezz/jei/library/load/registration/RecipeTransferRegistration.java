// Stand-in for JEI's transfer handler registration: records each handler with its recipe type and finds one for a menu.
package mezz.jei.library.load.registration;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.world.inventory.AbstractContainerMenu;

public class RecipeTransferRegistration implements IRecipeTransferRegistration {
    public record Entry(IRecipeTransferHandler<?, ?> handler, RecipeType<?> recipeType) {
    }

    public final List<Entry> handlers = new ArrayList<>();

    @Override
    public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferHandler<C, R> handler, RecipeType<R> recipeType) {
        // Null arguments are stored as given here, while JEI's registration rejects a null handler
        // or recipe type.
        handlers.add(new Entry(handler, recipeType));
    }

    @SuppressWarnings("unchecked")
    public <C extends AbstractContainerMenu, R> IRecipeTransferHandler<C, R> getHandler(C menu, RecipeType<R> recipeType) {
        for (Entry entry : handlers) {
            if (entry.recipeType().equals(recipeType) && entry.handler().getContainerClass().isInstance(menu)) {
                return (IRecipeTransferHandler<C, R>) entry.handler();
            }
        }
        return null;
    }
}
