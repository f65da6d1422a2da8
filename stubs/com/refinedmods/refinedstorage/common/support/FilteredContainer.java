// Stand-in for Refined Storage's FilteredContainer: a simple container that only takes stacks passing a filter.
package com.refinedmods.refinedstorage.common.support;

import java.util.function.Predicate;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class FilteredContainer extends SimpleContainer {
    private final Predicate<ItemStack> filter;

    public FilteredContainer(int size, Predicate<ItemStack> filter) {
        super(size);
        this.filter = filter;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return filter.test(stack);
    }
}
