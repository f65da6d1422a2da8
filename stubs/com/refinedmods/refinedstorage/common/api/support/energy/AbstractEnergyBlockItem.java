// Stand-in for Refined Storage's AbstractEnergyBlockItem: a block item carrying energy in its block entity data.
package com.refinedmods.refinedstorage.common.api.support.energy;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

public abstract class AbstractEnergyBlockItem extends BlockItem {
    protected AbstractEnergyBlockItem(Block block, Item.Properties properties, EnergyItemHelper helper) {
        super(block, properties);
    }

    // Filled through the item's energy capability.
    public ItemStack createAtEnergyCapacity() {
        ItemStack stack = new ItemStack(this);
        IEnergyStorage energy = Capabilities.EnergyStorage.ITEM.getCapability(stack, null);
        if (energy != null) {
            energy.receiveEnergy(energy.getMaxEnergyStored() - energy.getEnergyStored(), false);
        }
        return stack;
    }
}
