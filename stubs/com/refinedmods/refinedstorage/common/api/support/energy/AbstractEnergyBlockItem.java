// Stand-in for Refined Storage's AbstractEnergyBlockItem: a block item carrying energy in its block entity data.
package com.refinedmods.refinedstorage.common.api.support.energy;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public abstract class AbstractEnergyBlockItem extends BlockItem {
    protected AbstractEnergyBlockItem(Block block, Item.Properties properties, EnergyItemHelper helper) {
        super(block, properties);
    }
}
