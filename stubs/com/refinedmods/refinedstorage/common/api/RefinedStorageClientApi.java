// Stand-in for Refined Storage's client API: records the disk model registered for each disk item.
package com.refinedmods.refinedstorage.common.api;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class RefinedStorageClientApi {
    public static final RefinedStorageClientApi INSTANCE = new RefinedStorageClientApi();

    private final Map<Item, ResourceLocation> diskModels = new HashMap<>();

    private RefinedStorageClientApi() {
    }

    public void registerDiskModel(Item item, ResourceLocation model) {
        diskModels.put(item, model);
    }
}
