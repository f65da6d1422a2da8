// Stand-in for Refined Storage's storage disk item: its storage lives in the repository under the UUID in its storage-reference component.
package com.refinedmods.refinedstorage.common.storage.storagedisk;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.storage.SerializableStorage;
import com.refinedmods.refinedstorage.common.api.storage.StorageContainerItem;
import com.refinedmods.refinedstorage.common.api.storage.StorageInfo;
import com.refinedmods.refinedstorage.common.api.storage.StorageRepository;
import com.refinedmods.refinedstorage.common.content.DataComponents;
import com.refinedmods.refinedstorage.common.storage.DiskStorage;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractStorageDiskItem extends Item implements StorageContainerItem {
    private final long capacity;
    private final Class<? extends ResourceKey> accepted;

    protected AbstractStorageDiskItem(long capacity, Class<? extends ResourceKey> accepted) {
        super(new Item.Properties().stacksTo(1));
        this.capacity = capacity;
        this.accepted = accepted;
    }

    @Override
    public Optional<StorageInfo> getInfo(StorageRepository storageRepository, ItemStack stack) {
        UUID id = stack.get(DataComponents.INSTANCE.getStorageReference());
        return id == null ? Optional.empty() : Optional.of(storageRepository.getInfo(id));
    }

    // Creates the disk's storage (and its UUID) on first use.
    @Override
    public Optional<SerializableStorage> resolve(StorageRepository storageRepository, ItemStack stack) {
        UUID id = stack.get(DataComponents.INSTANCE.getStorageReference());
        if (id == null) {
            id = UUID.randomUUID();
            stack.set(DataComponents.INSTANCE.getStorageReference(), id);
        }
        if (storageRepository.get(id).isEmpty()) {
            storageRepository.set(id, new DiskStorage(capacity, accepted));
        }
        return storageRepository.get(id);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (!level.isClientSide()) {
            resolve(RefinedStorageApi.INSTANCE.getStorageRepository(level), stack);
        }
    }
}
