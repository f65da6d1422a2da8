// Stand-in for Refined Storage's ItemBlockEnergyStorage: energy kept as "stored" in an item's block entity data.
package com.refinedmods.refinedstorage.common.support.energy;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.energy.EnergyStorage;
import com.refinedmods.refinedstorage.api.network.impl.energy.AbstractProxyEnergyStorage;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Backs an energy storage with an item stack: construction loads the stack's "stored" value by
 * draining and then refilling the delegate, and each executed nonzero receive or extract writes
 * the current amount back to the stack.
 */
public class ItemBlockEnergyStorage extends AbstractProxyEnergyStorage {
    private static final String TAG_STORED = "stored";

    private final ItemStack stack;
    private final BlockEntityType<?> blockEntityType;

    public ItemBlockEnergyStorage(EnergyStorage energyStorage, ItemStack stack, BlockEntityType<?> blockEntityType) {
        super(energyStorage);
        this.stack = stack;
        this.blockEntityType = blockEntityType;
        CustomData data = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        if (data != null) {
            readFromTag(energyStorage, data.copyTag());
        }
    }

    public static void writeToTag(CompoundTag tag, long stored) {
        tag.putLong(TAG_STORED, stored);
    }

    public static void readFromTag(EnergyStorage energyStorage, CompoundTag tag) {
        if (tag.contains(TAG_STORED)) {
            energyStorage.extract(energyStorage.getStored(), Action.EXECUTE);
            energyStorage.receive(tag.getLong(TAG_STORED), Action.EXECUTE);
        }
    }

    @Override
    public long receive(long amount, Action action) {
        long received = super.receive(amount, action);
        if (received > 0 && action == Action.EXECUTE) {
            save();
        }
        return received;
    }

    @Override
    public long extract(long amount, Action action) {
        long extracted = super.extract(amount, action);
        if (extracted > 0 && action == Action.EXECUTE) {
            save();
        }
        return extracted;
    }

    private void save() {
        CustomData data = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        CompoundTag tag = data == null ? new CompoundTag() : data.copyTag();
        writeToTag(tag, getStored());
        BlockItem.setBlockEntityData(stack, blockEntityType, tag);
    }
}
