// Stand-in for Refined Storage's item and fluid resource types: grid operations moving whole stacks or buckets.
package com.refinedmods.refinedstorage.common.support.resource;

import com.refinedmods.refinedstorage.api.network.node.grid.GridOperations;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;
import com.refinedmods.refinedstorage.common.api.support.resource.ResourceType;
import com.refinedmods.refinedstorage.common.grid.GridOperationsImpl;
import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import java.util.function.ToLongFunction;

import net.minecraft.network.chat.Component;

/**
 * Builds item and fluid types whose grid operations move at most an item's max stack size or 1000
 * fluid, with single amounts of 1 and 1000.
 */
public final class ResourceTypes {
    public static final ResourceType ITEM = create("item",
            r -> r instanceof ItemResource i ? i.toItemStack().getMaxStackSize() : 0, 1);
    public static final ResourceType FLUID = create("fluid", r -> 1000L, 1000);

    private ResourceTypes() {
    }

    private static ResourceType create(String name, ToLongFunction<ResourceKey> maxAmount, long singleAmount) {
        return new ResourceType() {
            @Override
            public Component getTitle() {
                return IdentifierUtil.createTranslation("misc", "resource_type." + name);
            }

            @Override
            public GridOperations createGridOperations(RootStorage rootStorage, Actor actor) {
                return new GridOperationsImpl(rootStorage, actor, maxAmount, singleAmount);
            }
        };
    }
}
