/*
 * Loot function for a dropped Omni grid block. When the loot context's block entity is an
 * AbstractOmniGridEntity, it copies that entity's disk inventory, custom name, custom model data
 * and Omni data onto the dropped stack. It then hands the stack to the parent
 * EnergyLootItemFunction's apply. getType returns the type registered in LootFunctions.INSTANCE.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.support.energy.EnergyLootItemFunction;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class OmniGridLootItemFunction extends EnergyLootItemFunction {
    @Override
    public LootItemFunctionType<? extends EnergyLootItemFunction> getType() {
        return LootFunctions.INSTANCE.getCyvaNiaLoot();
    }

    @Override
    public ItemStack apply(ItemStack itemStack, LootContext lootContext) {

        final BlockEntity blockEntity = lootContext.getParam(LootContextParams.BLOCK_ENTITY);
        // Any other block entity skips the copying, and the stack goes straight to the parent
        // apply.
        if (blockEntity instanceof  AbstractOmniGridEntity omniBE) {
            OmniGridBlockItem.setDiskInventory(itemStack, omniBE.getOmniUtilityInventory(),lootContext.getLevel().registryAccess());
            // Model data comes from the block entity's data components, while the name and Omni
            // data come from the entity's getters.
            CustomModelData customModelData = blockEntity.components().get(net.minecraft.core.component.DataComponents.CUSTOM_MODEL_DATA);
            itemStack.set(net.minecraft.core.component.DataComponents.CUSTOM_NAME, omniBE.getCustomName());
            itemStack.set(net.minecraft.core.component.DataComponents.CUSTOM_MODEL_DATA, customModelData);
            itemStack.set(DataComponents.INSTANCE.CData(), omniBE.getOmniData());

        }
        // The parent runs last and receives the stack with all the copied components already set.
        return super.apply(itemStack, lootContext);
    }
}
