/*
 * Client-side helpers with two static entry points. handleInputEvents turns each queued press of
 * the open binding into a Refined Storage call that uses the grid item from a referenced slot, and
 * does this only while a local player exists. registerDiskModels points every item disk variant at
 * one shared disk model and every fluid disk variant at another.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.RefinedStorageClientApi;
import com.refinedmods.refinedstorage.common.storage.FluidStorageVariant;
import com.refinedmods.refinedstorage.common.storage.ItemStorageVariant;
import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public abstract class AbstractClientModInitializer {
    public static void handleInputEvents() {
        final LocalPlayer player = Minecraft.getInstance().player;
        // With no local player, consumeClick is never reached, so any queued presses stay queued.
        if (player == null) return;

        final KeyMapping openOmniGridBinding =
                KeyMappings.INSTANCE.getOpenCyvaNia();

        // consumeClick returns true once per queued press, so three presses since the last call
        // open the grid three times. The null check covers a binding that KeyMappings has not
        // provided.
        while (openOmniGridBinding != null && openOmniGridBinding.consumeClick()) {
            RefinedStorageApi.INSTANCE.useSlotReferencedItem(player, Items.INSTANCE.getOmniGrid());
        }
    }

    protected static void registerDiskModels() {
        // The item disk variants all share this single model, so no per-variant model id is
        // needed.
        final ResourceLocation itemStorageDiskModel = IdentifierUtil.createIdentifier("block/disk/disk");
        for (final ItemStorageVariant itemStorageVariant : ItemStorageVariant.values()) {
            final Item itemStorageDisk = com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getItemStorageDisk(itemStorageVariant);
            RefinedStorageClientApi.INSTANCE.registerDiskModel(itemStorageDisk, itemStorageDiskModel);
        }
        // The fluid disk variants share a second model, kept apart from the item disk model.
        final ResourceLocation fluidStorageDiskModel = IdentifierUtil.createIdentifier("block/disk/fluid_disk");
        for (final FluidStorageVariant fluidStorageVariant : FluidStorageVariant.values()) {
            final Item fluidStorageDisk = com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getFluidStorageDisk(fluidStorageVariant);
            RefinedStorageClientApi.INSTANCE.registerDiskModel(fluidStorageDisk, fluidStorageDiskModel);
        }
    }
}
