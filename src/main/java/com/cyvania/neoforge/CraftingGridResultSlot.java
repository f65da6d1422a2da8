/*
 * A Slot over the grid's result container that refuses placed items and is hidden while enable is
 * false. Taking the result runs the crafting callbacks first, then, on the server only, uses one
 * of each input inside a directly committed extract transaction. Quick craft repeats craft and use
 * inside one transaction opened with directCommit false, while the result stays the same item and
 * the total fits in one stack. Using inputs walks the recipe's positioned area of the matrix. A
 * stack of several is reduced by one and a last single item is replaced by an extraction of it
 * from storage. Remainders go into an emptied slot, otherwise into the inventory, otherwise onto
 * the ground.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.grid.CraftingGrid;
import com.refinedmods.refinedstorage.common.grid.ExtractTransaction;
import com.refinedmods.refinedstorage.common.support.RecipeMatrixContainer;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * The crafting result. Taking it uses one of each input, and an input that runs out is refilled
 * from the grid's storage.
 */
public class CraftingGridResultSlot extends Slot {
    /**
     * Read by isActive; when false the slot is treated as inactive.
     */
    public boolean enable = true;
    private final Player player;
    private final CraftingGrid craftingGrid;

    public CraftingGridResultSlot(Player player, CraftingGrid craftingGrid, int x, int y) {
        super(craftingGrid.getCraftingResult(), 0, x, y);
        this.player = player;
        this.craftingGrid = craftingGrid;
    }

    @Override
    public boolean isActive() {
        return enable;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    @Override
    public void onTake(Player taker, ItemStack stack) {
        // Called before the inputs are used, so the crafted event still sees the full matrix.
        crafted(player, stack, stack.getCount());
        // Inputs are used only on the server; the client does not change its matrix here.
        if (!player.level().isClientSide()) {
            // The transaction is closed even if useInputs throws; directCommit is true for a
            // single take.
            try (ExtractTransaction transaction = craftingGrid.startExtractTransaction(player, true)) {
                useInputs(transaction);
            }
        }
        super.onTake(taker, stack);
    }

    /**
     * Crafts as often as the inputs and one stack of the result allow, and returns all that was
     * crafted.
     */
    public ItemStack onQuickCraft(Player actor) {
        // A copy, so that later changes to the slot's item do not change the size of one craft.
        ItemStack single = getItem().copy();
        // An empty copy of the result that grows by one craft's count on each pass.
        ItemStack crafted = single.copyWithCount(0);
        try (ExtractTransaction transaction = craftingGrid.startExtractTransaction(actor, false)) {
            // With a result of 4 and a stack limit of 64, the loop runs 16 times to reach 64; a
            // 17th pass would make 68 and stop it.
            while (ItemStack.isSameItemSameComponents(getItem(), single)
                    && crafted.getCount() + single.getCount() <= single.getMaxStackSize()) {
                crafted.grow(single.getCount());
                // The running total is passed as the stack, but the count is that of one craft.
                crafted(actor, crafted, single.getCount());
                useInputs(transaction);
            }
        }
        return crafted;
    }

    // As the game's result slot does when an item is taken, while the inputs are still in the matrix.
    private void crafted(Player actor, ItemStack stack, int count) {
        stack.onCraftedBy(actor.level(), actor, count);
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(actor, stack, craftingGrid.getCraftingMatrix()));
    }

    private void useInputs(ExtractTransaction transaction) {
        RecipeMatrixContainer matrix = craftingGrid.getCraftingMatrix();
        // The positioned input trims empty rows and columns; left and top give its offset in the
        // matrix.
        CraftingInput.Positioned positioned = matrix.asPositionedCraftInput();
        CraftingInput input = positioned.input();
        NonNullList<ItemStack> remainingItems = craftingGrid.getRemainingItems(player, input);
        for (int y = 0; y < input.height(); y++) {
            for (int x = 0; x < input.width(); x++) {
                // Maps recipe coordinates back to the matrix: in a 3-wide matrix, a recipe at left
                // 1 and top 1 has its cell (0,0) at index 0 + 1 + (0 + 1) * 3 = 4.
                int index = x + positioned.left() + (y + positioned.top()) * matrix.getWidth();
                ItemStack used = matrix.getItem(index);
                if (used.getCount() > 1) {
                    matrix.removeItem(index, 1);
                } else if (!used.isEmpty()) {
                    // A last item is replaced by what the transaction extracts of the same
                    // resource, which refills the slot from storage.
                    matrix.setItem(index, transaction.extract(ItemResource.ofItemStack(used), player));
                }
                // The remaining items are indexed in the trimmed recipe's coordinates, not the
                // matrix's.
                ItemStack remainder = remainingItems.get(x + y * input.width());
                if (remainder.isEmpty()) {
                    continue;
                }
                if (matrix.getItem(index).isEmpty()) {
                    matrix.setItem(index, remainder);
                } else if (!player.getInventory().add(remainder)) {
                    player.drop(remainder, false);
                }
            }
        }
    }
}
