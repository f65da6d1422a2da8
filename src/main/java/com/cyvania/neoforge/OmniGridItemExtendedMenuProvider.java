/*
 * Supplies what is needed to open the Omni grid menu from an item, holding the grid, energy
 * storage, disk inventory, slot reference and command data it was built with. getMenuData takes a
 * snapshot of the grid data, the current stored and capacity energy, the grid's own command data
 * and the slot reference. getMenuCodec names the codec that writes that snapshot for the client.
 * createMenu builds the server-side container menu from the same held objects.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.api.network.energy.EnergyStorage;
import com.refinedmods.refinedstorage.common.api.support.slotreference.SlotReference;
import com.refinedmods.refinedstorage.common.grid.GridData;
import com.refinedmods.refinedstorage.common.support.containermenu.ExtendedMenuProvider;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamEncoder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

class OmniGridItemExtendedMenuProvider implements ExtendedMenuProvider<OmniGridMenuData>{
    private final Component name;
    private final OmniGrid grid;
    private final EnergyStorage energyStorage;
    private final OmniUtilityInventory diskInventory;
    private final SlotReference slotReference;
    private final OmniCommandData omniGridCommandData;

    OmniGridItemExtendedMenuProvider(Component name, OmniGrid grid, EnergyStorage energyStorage, OmniUtilityInventory diskInventory, SlotReference slotReference, OmniCommandData omniGridCommandData) {
        this.name = name;
        this.grid = grid;
        this.energyStorage = energyStorage;
        this.diskInventory = diskInventory;
        this.slotReference = slotReference;
        this.omniGridCommandData = omniGridCommandData;
    }
    @Override
    public OmniGridMenuData getMenuData() {
        // Energy is read at the moment of the call, so the client gets the stored and capacity
        // values as of opening. The slot reference is always sent as present.
        return new OmniGridMenuData(GridData.of(grid),
                this.energyStorage.getStored(), this.energyStorage.getCapacity(),
                grid.getData(),
                Optional.of(slotReference)
                );
    }

    @Override
    public StreamEncoder<RegistryFriendlyByteBuf, OmniGridMenuData> getMenuCodec() {
        return OmniGridMenuData.STREAM_CODEC;
    }

    @Override
    public Component getDisplayName() {
        return name;
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(final int syncId, final Inventory inventory, final Player player) {
        // Every argument except the three from the caller is a field fixed at construction, so
        // each menu opened through one provider shares the same grid, energy and disk inventory
        // objects.
        return new OmniGridItemContainerMenu(syncId, inventory, diskInventory, grid, energyStorage, slotReference, omniGridCommandData);
    }
}
