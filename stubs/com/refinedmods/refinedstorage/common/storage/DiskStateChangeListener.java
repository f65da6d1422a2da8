// Stand-in for Refined Storage's DiskStateChangeListener: marks a disk state change and sends a block update.
package com.refinedmods.refinedstorage.common.storage;

import com.refinedmods.refinedstorage.api.storage.StateTrackedStorage;
import com.refinedmods.refinedstorage.common.util.PlatformUtil;

import net.minecraft.world.level.block.entity.BlockEntity;

public class DiskStateChangeListener implements StateTrackedStorage.Listener {
    private final BlockEntity blockEntity;
    private boolean dirty;

    public DiskStateChangeListener(BlockEntity blockEntity) {
        this.blockEntity = blockEntity;
    }

    @Override
    public void onStorageStateChanged() {
        dirty = true;
    }

    public void updateIfNecessary() {
        if (dirty && blockEntity.getLevel() != null) {
            dirty = false;
            PlatformUtil.sendBlockUpdateToClient(blockEntity.getLevel(), blockEntity.getBlockPos());
        }
    }
}
