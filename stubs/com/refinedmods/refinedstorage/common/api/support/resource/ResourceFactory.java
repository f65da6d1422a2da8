// Stand-in for Refined Storage's ResourceFactory: turns an item stack into a resource amount.
package com.refinedmods.refinedstorage.common.api.support.resource;

import com.refinedmods.refinedstorage.api.resource.ResourceAmount;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public interface ResourceFactory {
    Optional<ResourceAmount> create(ItemStack stack);
}
