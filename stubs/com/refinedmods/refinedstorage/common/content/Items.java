// Stand-in for Refined Storage's items: upgrades and storage disks per variant, registered under refinedstorage: when loaded.
package com.refinedmods.refinedstorage.common.content;

import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.upgrade.AbstractUpgradeItem;
import com.refinedmods.refinedstorage.common.storage.FluidStorageVariant;
import com.refinedmods.refinedstorage.common.storage.ItemStorageVariant;
import com.refinedmods.refinedstorage.common.storage.storagedisk.FluidStorageDiskItem;
import com.refinedmods.refinedstorage.common.storage.storagedisk.ItemStorageDiskItem;
import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public final class Items {
    public static final Items INSTANCE = new Items();

    private final Item speedUpgrade = register("speed_upgrade", upgrade("speed_upgrade"));
    private final Item stackUpgrade = register("stack_upgrade", upgrade("stack_upgrade"));
    private final Item rangeUpgrade = register("range_upgrade", upgrade("range_upgrade"));
    private final Map<ItemStorageVariant, Item> itemDisks = new EnumMap<>(ItemStorageVariant.class);
    private final Map<FluidStorageVariant, Item> fluidDisks = new EnumMap<>(FluidStorageVariant.class);

    /**
     * Items are registered as soon as INSTANCE is built, while Refined Storage registers them
     * through its registry callbacks and hands them over with setters.
     */
    private Items() {
        for (ItemStorageVariant v : ItemStorageVariant.values()) {
            itemDisks.put(v, register(v.getName() + "_storage_disk", new ItemStorageDiskItem(v)));
        }
        for (FluidStorageVariant v : FluidStorageVariant.values()) {
            fluidDisks.put(v, register(v.getName() + "_fluid_storage_disk", new FluidStorageDiskItem(v)));
        }
    }

    private static Item upgrade(String name) {
        return new AbstractUpgradeItem(new Item.Properties(), RefinedStorageApi.INSTANCE.getUpgradeRegistry(),
                IdentifierUtil.createTranslation("item", name + ".help")) {
        };
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, IdentifierUtil.createIdentifier(name), item);
    }

    public Item getSpeedUpgrade() {
        return speedUpgrade;
    }

    public Item getStackUpgrade() {
        return stackUpgrade;
    }

    public Item getRangeUpgrade() {
        return rangeUpgrade;
    }

    public Item getItemStorageDisk(ItemStorageVariant variant) {
        return itemDisks.get(variant);
    }

    public Item getFluidStorageDisk(FluidStorageVariant variant) {
        return fluidDisks.get(variant);
    }
}
