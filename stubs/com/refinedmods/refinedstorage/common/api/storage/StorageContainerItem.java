// Stand-in for Refined Storage's StorageContainerItem: an item (disk) whose storage lives in the repository.
package com.refinedmods.refinedstorage.common.api.storage;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

public interface StorageContainerItem {
    static Predicate<ItemStack> stackValidator() {
        return stack -> stack.getItem() instanceof StorageContainerItem;
    }

    Optional<StorageInfo> getInfo(StorageRepository storageRepository, ItemStack stack);

    Optional<SerializableStorage> resolve(StorageRepository storageRepository, ItemStack stack);
}
