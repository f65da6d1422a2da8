/*
 * Implements CraftingGrid for the client, where only the crafting matrix and the result container
 * hold real state. Watcher calls do nothing and storage comes back as a new NoopStorage.
 * Operations are the shared EmptyGridOperations and extract transactions are the NOOP one. Every
 * autocrafting future is already completed, so callers never wait on it. The grid reports itself
 * inactive but never forces the menu closed. Clearing the matrix is the one call that reaches the
 * server, through CraftingGridClearPacket.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.api.autocrafting.calculation.CancellationToken;
import com.refinedmods.refinedstorage.api.autocrafting.preview.Preview;
import com.refinedmods.refinedstorage.api.autocrafting.preview.TreePreview;
import com.refinedmods.refinedstorage.api.autocrafting.task.TaskId;
import com.refinedmods.refinedstorage.api.network.node.grid.EmptyGridOperations;
import com.refinedmods.refinedstorage.api.network.node.grid.GridOperations;
import com.refinedmods.refinedstorage.api.network.node.grid.GridWatcher;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.NoopStorage;
import com.refinedmods.refinedstorage.api.storage.Storage;
import com.refinedmods.refinedstorage.api.storage.TrackedResourceAmount;
import com.refinedmods.refinedstorage.common.Platform;
import com.refinedmods.refinedstorage.common.api.support.resource.PlatformResourceKey;
import com.refinedmods.refinedstorage.common.api.support.resource.ResourceType;
import com.refinedmods.refinedstorage.common.grid.CraftingGrid;
import com.refinedmods.refinedstorage.common.grid.ExtractTransaction;
import com.refinedmods.refinedstorage.common.support.RecipeMatrixContainer;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;

/**
 * The client's side of a crafting grid: a 3x3 matrix and a result that the server fills. Storage,
 * crafting and autocrafting all happen on the server, so clearing asks the server and the rest
 * answers empty.
 */
class ClientCraftingGrid implements CraftingGrid {
    /**
     * A 3 by 3 matrix whose change callback does nothing, so editing it on the client never
     * computes a result here.
     */
    private final RecipeMatrixContainer craftingMatrix = new RecipeMatrixContainer(() -> {
    }, 3, 3);
    /**
     * Holds the crafting result; nothing in this class writes to it.
     */
    private final ResultContainer craftingResult = new ResultContainer();

    /**
     * Watchers are dropped, so a client grid never notifies anyone of changes.
     */
    @Override
    public void addWatcher(GridWatcher watcher, Class<? extends Actor> actorType) {
    }

    @Override
    public void removeWatcher(GridWatcher watcher) {
    }

    @Override
    public Storage getItemStorage() {
        // A new empty storage is returned on every call.
        return new NoopStorage();
    }

    @Override
    public boolean isGridActive() {
        return false;
    }

    @Override
    public List<TrackedResourceAmount> getResources(Class<? extends Actor> actorType) {
        return Collections.emptyList();
    }

    @Override
    public Set<PlatformResourceKey> getAutocraftableResources() {
        return Collections.emptySet();
    }

    /**
     * The same empty operations are returned for any resource type and player.
     */
    @Override
    public GridOperations createOperations(ResourceType resourceType, ServerPlayer player) {
        return EmptyGridOperations.INSTANCE;
    }

    @Override
    public boolean canMenuStayOpen(Player player) {
        // Returns true for any player, so this grid never forces the menu to close.
        return true;
    }

    @Override
    public RecipeMatrixContainer getCraftingMatrix() {
        return craftingMatrix;
    }

    @Override
    public ResultContainer getCraftingResult() {
        return craftingResult;
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(Player player, CraftingInput input) {
        // Returns one EMPTY stack per input slot, so a 3 by 3 input gives nine empties and
        // CraftingGridResultSlot.useInputs finds no remainder to place.
        return NonNullList.withSize(input.size(), ItemStack.EMPTY);
    }

    @Override
    public ExtractTransaction startExtractTransaction(Player player, boolean directCommit) {
        // Returns the NOOP transaction whether or not directCommit is set.
        return ExtractTransaction.NOOP;
    }

    @Override
    public boolean clearMatrix(Player player, boolean toPlayerInventory) {
        // The packet carries only the toPlayerInventory choice; the local matrix is left as is and
        // false is returned.
        Platform.INSTANCE.sendPacketToServer(new CraftingGridClearPacket(toPlayerInventory));
        return false;
    }

    @Override
    public void transferRecipe(Player player, List<List<ItemResource>> recipe) {
    }

    @Override
    public void acceptQuickCraft(Player player, ItemStack craftedStack) {
    }

    @Override
    public CompletableFuture<Optional<Preview>> getPreview(ResourceKey resource, long amount,
                                                           CancellationToken cancellationToken) {
        // Completed at once with no preview, whatever the resource and amount.
        return CompletableFuture.completedFuture(Optional.empty());
    }

    @Override
    public CompletableFuture<Optional<TreePreview>> getTreePreview(ResourceKey resource, long amount,
                                                                   CancellationToken cancellationToken) {
        return CompletableFuture.completedFuture(Optional.empty());
    }

    @Override
    public CompletableFuture<Long> getMaxAmount(ResourceKey resource, CancellationToken cancellationToken) {
        // Completed at once with zero as the craftable maximum.
        return CompletableFuture.completedFuture(0L);
    }

    @Override
    public CompletableFuture<Optional<TaskId>> startTask(ResourceKey resource, long amount, Actor actor,
                                                         boolean notify, CancellationToken cancellationToken) {
        // Completed at once with no task id, so no task is ever reported as started.
        return CompletableFuture.completedFuture(Optional.empty());
    }
}
