// Stand-in for Refined Storage's SnapshotExtractTransaction: extracts are counted against the storage and taken on close.
package com.refinedmods.refinedstorage.common.grid;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.storage.Storage;
import com.refinedmods.refinedstorage.common.api.storage.PlayerActor;
import com.refinedmods.refinedstorage.common.support.RecipeMatrixContainer;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SnapshotExtractTransaction implements ExtractTransaction {
    private final Player player;
    private final Storage storage;
    private final Map<ItemResource, Long> pending = new LinkedHashMap<>();

    public SnapshotExtractTransaction(Player player, Storage storage, RecipeMatrixContainer matrix) {
        this.player = player;
        this.storage = storage;
    }

    @Override
    public ItemStack extract(ItemResource resource, Player player) {
        long taken = pending.getOrDefault(resource, 0L);
        if (storage.extract(resource, taken + 1, Action.SIMULATE, new PlayerActor(player)) < taken + 1) {
            return ItemStack.EMPTY;
        }
        pending.put(resource, taken + 1);
        return resource.toItemStack();
    }

    @Override
    public void close() {
        pending.forEach((resource, amount) -> storage.extract(resource, amount, Action.EXECUTE, new PlayerActor(player)));
        pending.clear();
    }
}
