// Stand-in for JEI's view of one recipe slot: the item stacks it may show.
package mezz.jei.api.gui.ingredient;

import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotView {
    Stream<ItemStack> getItemStacks();

    default boolean isEmpty() {
        return getItemStacks().findAny().isEmpty();
    }
}
