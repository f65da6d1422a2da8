// Stand-in for Refined Storage's EnergyLootItemFunction: copies a broken block entity's energy into the dropped item.
package com.refinedmods.refinedstorage.common.support.energy;

import com.refinedmods.refinedstorage.common.api.support.energy.TransferableBlockEntityEnergy;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * When the loot context's block entity holds transferable energy, writes its stored amount into
 * the dropped stack's block entity data and keeps the rest of that data.
 */
public abstract class EnergyLootItemFunction implements LootItemFunction {
    @Override
    public abstract LootItemFunctionType<? extends EnergyLootItemFunction> getType();

    @Override
    public ItemStack apply(ItemStack stack, LootContext lootContext) {
        BlockEntity blockEntity = lootContext.getParam(LootContextParams.BLOCK_ENTITY);
        if (blockEntity instanceof TransferableBlockEntityEnergy transferable) {
            CustomData data = stack.get(DataComponents.BLOCK_ENTITY_DATA);
            CompoundTag tag = data == null ? new CompoundTag() : data.copyTag();
            ItemBlockEnergyStorage.writeToTag(tag, transferable.getEnergyStorage().getStored());
            BlockItem.setBlockEntityData(stack, blockEntity.getType(), tag);
        }
        return stack;
    }
}
