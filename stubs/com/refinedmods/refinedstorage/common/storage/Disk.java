// Stand-in for Refined Storage's Disk: the item in a disk slot and its storage state, for rendering.
package com.refinedmods.refinedstorage.common.storage;

import com.refinedmods.refinedstorage.api.storage.StorageState;

import javax.annotation.Nullable;

import net.minecraft.world.item.Item;

public record Disk(@Nullable Item item, StorageState state) {
}
