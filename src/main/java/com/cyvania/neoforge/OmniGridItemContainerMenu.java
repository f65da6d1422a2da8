/*
 * Container menu for a grid opened from an item. Both constructors set disabledSlot to the slot
 * holding that item. The first takes it from the menu data's slot reference, or null when the
 * reference is absent. The second takes the reference passed in along with the inventory, grid,
 * energy storage and command data.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.api.network.energy.EnergyStorage;
import com.refinedmods.refinedstorage.common.api.support.slotreference.SlotReference;

import net.minecraft.world.entity.player.Inventory;

public class OmniGridItemContainerMenu extends AbstractOmniGridContainerMenu {
    public OmniGridItemContainerMenu(int syncId, Inventory inv, OmniGridMenuData data) {
        super(Menus.INSTANCE.getCyvaNiaItem(), syncId, inv, data);

        disabledSlot = data.slotReference().orElse(null);
    }

    public OmniGridItemContainerMenu(int syncId, Inventory inv, OmniUtilityInventory diskInv, OmniGrid grid, EnergyStorage energy, SlotReference slotRef, OmniCommandData cmd) {
        super(
                Menus.INSTANCE.getCyvaNiaItem(),
                syncId,
                inv,
                grid,
                energy,
                diskInv,
                cmd
        );

        disabledSlot = slotRef;
    }
}
