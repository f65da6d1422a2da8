// Stand-in for Refined Storage's DiskInventory: disk slots whose stacks resolve to storages in the repository.
package com.refinedmods.refinedstorage.common.storage;

import com.refinedmods.refinedstorage.api.network.impl.node.AbstractStorageContainerNetworkNode;
import com.refinedmods.refinedstorage.api.storage.Storage;
import com.refinedmods.refinedstorage.api.storage.StorageState;
import com.refinedmods.refinedstorage.common.api.storage.StorageContainerItem;
import com.refinedmods.refinedstorage.common.api.storage.StorageRepository;
import com.refinedmods.refinedstorage.common.support.FilteredContainer;

import java.util.Optional;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class DiskInventory extends FilteredContainer implements AbstractStorageContainerNetworkNode.Provider {
    private final DiskListener listener;
    @Nullable
    private StorageRepository storageRepository;

    public DiskInventory(DiskListener listener, int size) {
        super(size, StorageContainerItem.stackValidator());
        this.listener = listener;
    }

    public void setStorageRepository(StorageRepository storageRepository) {
        this.storageRepository = storageRepository;
    }

    // A new disk gets its storage (and UUID) before the listener hears of it.
    @Override
    public void setItem(int slot, ItemStack stack) {
        super.setItem(slot, stack);
        resolve(slot);
        listener.onDiskChanged(this, slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack removed = super.removeItem(slot, amount);
        listener.onDiskChanged(this, slot);
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack removed = super.removeItemNoUpdate(slot);
        listener.onDiskChanged(this, slot);
        return removed;
    }

    @Override
    public Optional<Storage> resolve(int slot) {
        ItemStack stack = getItem(slot);
        if (storageRepository == null || !(stack.getItem() instanceof StorageContainerItem item)) {
            return Optional.empty();
        }
        return item.resolve(storageRepository, stack).map(Storage.class::cast);
    }

    // Per slot: the disk's storage state ordinal, for the client's disk display.
    public CompoundTag toSyncTag(Function<Integer, StorageState> states) {
        CompoundTag tag = new CompoundTag();
        for (int i = 0; i < getContainerSize(); i++) {
            if (getItem(i).getItem() instanceof StorageContainerItem) {
                tag.putInt(String.valueOf(i), states.apply(i).ordinal());
            }
        }
        return tag;
    }

    @FunctionalInterface
    public interface DiskListener {
        void onDiskChanged(DiskInventory inventory, int slot);
    }
}
