// Stand-in for Refined Storage's DirectCommitExtractTransaction: each extract takes from the storage at once.
package com.refinedmods.refinedstorage.common.grid;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.storage.Storage;
import com.refinedmods.refinedstorage.common.api.storage.PlayerActor;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class DirectCommitExtractTransaction implements ExtractTransaction {
    private final Storage storage;

    public DirectCommitExtractTransaction(Storage storage) {
        this.storage = storage;
    }

    @Override
    public ItemStack extract(ItemResource resource, Player player) {
        return storage.extract(resource, 1, Action.EXECUTE, new PlayerActor(player)) == 1
                ? resource.toItemStack()
                : ItemStack.EMPTY;
    }

    @Override
    public void close() {
    }
}
