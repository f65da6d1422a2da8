/*
 * Grid bound to a placed block entity. Menus stay open only while vanilla's block-entity validity
 * check passes for the player. The grid is active only when the base conditions hold and the
 * block's redstone mode accepts its current signal. Initial command data comes from the block
 * entity's CData component. Every change goes back through updateOmniController and setChanged so
 * the block entity is marked for saving.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.api.network.energy.EnergyStorage;
import com.refinedmods.refinedstorage.api.storage.StateTrackedStorage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class InWorldOmniGrid extends OmniGrid {
    public AbstractOmniGridBlockEntity getBlockEntity() {
        return blockEntity;
    }
    private static final Logger LOGGER = LoggerFactory.getLogger(InWorldOmniGrid.class);

    private final AbstractOmniGridBlockEntity blockEntity;

    InWorldOmniGrid(EnergyStorage energyStorage, OmniUtilityInventory diskInventory, StateTrackedStorage.Listener diskListener, AbstractOmniGridBlockEntity blockEntity) {
        super(energyStorage, diskInventory, diskListener,blockEntity.components().get(DataComponents.INSTANCE.CData()));

        this.blockEntity = blockEntity;
    }

    @Override
    public boolean canMenuStayOpen(final Player player) {
        // Vanilla check that the block entity is still in its level and the player is within reach
        // of it.
        return Container.stillValidBlockEntity(blockEntity, player);
    }

    @Override
    public boolean isGridActive() {
        Level level = blockEntity.getLevel();
        BlockPos worldPosition = blockEntity.getBlockPos();
        // A null level, meaning the entity is not in a world, counts as inactive;
        // hasNeighborSignal reports redstone power from any side.
        return super.isGridActive() && level != null && blockEntity.getRedstoneMode().isActive(level.hasNeighborSignal(worldPosition));
    }

    @Override
    public void SyncData(OmniCommandData data) {
        blockEntity.updateOmniController(data);
        blockEntity.setChanged();
    }

    public void SyncData(int index, OmniCommand data) {
        // Edits the object returned by getOmniData in place and then pushes it back; index must
        // lie within commands or the assignment throws.
        OmniCommandData oldData= blockEntity.getOmniData();
        oldData.commands[index]=data;
        blockEntity.updateOmniController(oldData);
        blockEntity.setChanged();
    }

    public void clearData(int index) {
        OmniCommandData oldData= blockEntity.getOmniData();
        // Clears a single block target slot and keeps the rest; index has the same bounds rule as
        // commands.
        oldData.blockTargets[index]=null;
        blockEntity.updateOmniController(oldData);
        blockEntity.setChanged();
    }

}
