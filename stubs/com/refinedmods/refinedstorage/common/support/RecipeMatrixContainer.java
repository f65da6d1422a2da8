// Stand-in for Refined Storage's RecipeMatrixContainer: the crafting matrix; clears into storage or the inventory, fills from a recipe.
package com.refinedmods.refinedstorage.common.support;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.storage.Storage;
import com.refinedmods.refinedstorage.common.api.storage.PlayerActor;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;

public class RecipeMatrixContainer extends SimpleContainer implements CraftingContainer {
    private final Runnable listener;
    private final int width;
    private final int height;

    public RecipeMatrixContainer(Runnable listener, int width, int height) {
        super(width * height);
        this.listener = listener;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setChanged() {
        super.setChanged();
        listener.run();
    }

    // True when every slot was emptied.
    public boolean clearToPlayerInventory(Player player) {
        boolean success = true;
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack stack = getItem(i).copy();
            if (stack.isEmpty()) {
                continue;
            }
            player.getInventory().add(stack);
            setItem(i, stack.isEmpty() ? ItemStack.EMPTY : stack);
            success &= stack.isEmpty();
        }
        return success;
    }

    public boolean clearIntoStorage(@Nullable Storage storage, Player player) {
        if (storage == null) {
            return false;
        }
        boolean success = true;
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack stack = getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            long inserted = storage.insert(ItemResource.ofItemStack(stack), stack.getCount(), Action.EXECUTE,
                    new PlayerActor(player));
            int remaining = stack.getCount() - (int) inserted;
            setItem(i, remaining == 0 ? ItemStack.EMPTY : stack.copyWithCount(remaining));
            success &= remaining == 0;
        }
        return success;
    }

    // Clears the matrix, then takes one of the first available alternative per slot from storage, else from the inventory.
    public void transferRecipe(Player player, @Nullable Storage storage, List<List<ItemResource>> recipe) {
        if (!clearIntoStorage(storage, player)) {
            clearToPlayerInventory(player);
        }
        for (int i = 0; i < Math.min(getContainerSize(), recipe.size()); i++) {
            for (ItemResource alternative : recipe.get(i)) {
                if (storage != null
                        && storage.extract(alternative, 1, Action.EXECUTE, new PlayerActor(player)) == 1) {
                    setItem(i, alternative.toItemStack());
                    break;
                }
                if (takeFromInventory(player, alternative)) {
                    setItem(i, alternative.toItemStack());
                    break;
                }
            }
        }
    }

    private static boolean takeFromInventory(Player player, ItemResource resource) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.isEmpty() && ItemResource.ofItemStack(stack).equals(resource)) {
                player.getInventory().removeItem(slot, 1);
                return true;
            }
        }
        return false;
    }
}
