// Stand-in for JEI's recipe transfer error and its kinds.
package mezz.jei.api.recipe.transfer;

public interface IRecipeTransferError {
    Type getType();

    enum Type {
        INTERNAL,
        USER_FACING,
        COSMETIC
    }
}
