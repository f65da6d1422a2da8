/*
 * Container menu for a grid opened from a placed block, with two constructors. One builds the menu
 * from OmniGridMenuData and tracks redstone mode as a client property starting at IGNORE. The
 * other takes the block entity and passes its grid, energy storage, utility inventory and command
 * data to the parent. It also binds redstone mode to the entity's getter and setter and records
 * the entity's position.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.support.RedstoneMode;
import com.refinedmods.refinedstorage.common.support.containermenu.ClientProperty;
import com.refinedmods.refinedstorage.common.support.containermenu.PropertyTypes;
import com.refinedmods.refinedstorage.common.support.containermenu.ServerProperty;

import net.minecraft.world.entity.player.Inventory;

public class OmniGridBlockContainerMenu extends AbstractOmniGridContainerMenu {
    public OmniGridBlockContainerMenu(int syncId, Inventory inv, OmniGridMenuData data) {
        super(Menus.INSTANCE.getCyvaNiaBlock(), syncId, inv, data);
        registerProperty(new ClientProperty<>(PropertyTypes.REDSTONE_MODE, RedstoneMode.IGNORE));
    }

    public OmniGridBlockContainerMenu(int syncId, Inventory inv, AbstractOmniGridEntity be, OmniCommandData cmd) {
        super(
                Menus.INSTANCE.getCyvaNiaBlock(),
                syncId,
                inv,
                be.getOmniGrid(),
                be.getEnergyStorage(),
                be.getOmniUtilityInventory(),
                cmd
        );
        registerProperty(new ServerProperty<>(PropertyTypes.REDSTONE_MODE, be::getRedstoneMode, be::setRedstoneMode));

        blockPos = be.getBlockPos();
    }
}
