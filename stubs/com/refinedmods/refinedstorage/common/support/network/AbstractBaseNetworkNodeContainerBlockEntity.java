// Stand-in for Refined Storage's AbstractBaseNetworkNodeContainerBlockEntity: name, placer, redstone mode, activeness of a node block entity.
package com.refinedmods.refinedstorage.common.support.network;

import com.refinedmods.refinedstorage.api.network.impl.node.AbstractNetworkNode;
import com.refinedmods.refinedstorage.common.api.support.network.AbstractNetworkNodeContainerBlockEntity;
import com.refinedmods.refinedstorage.common.support.RedstoneMode;
import com.refinedmods.refinedstorage.common.support.RedstoneModeSettings;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AbstractBaseNetworkNodeContainerBlockEntity<T extends AbstractNetworkNode>
        extends AbstractNetworkNodeContainerBlockEntity<T> {
    private static final String TAG_CUSTOM_NAME = "CustomName";
    private static final String TAG_REDSTONE_MODE = "rm";

    @Nullable
    private Component customName;
    @Nullable
    private UUID placedBy;
    private boolean initialized;

    protected AbstractBaseNetworkNodeContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, T node) {
        super(type, pos, state, node);
    }

    public Component getName() {
        return customName != null ? customName : Component.literal("Network node");
    }

    public Component getDisplayName() {
        return getName();
    }

    @Nullable
    public Component getCustomName() {
        return customName;
    }

    public void setPlacedBy(UUID placedBy) {
        this.placedBy = placedBy;
    }

    /**
     * Always IGNORE in this stub, with no stored mode and no setter, while Refined Storage's block
     * entity keeps a redstone mode that the player sets.
     */
    public RedstoneMode getRedstoneMode() {
        return RedstoneMode.IGNORE;
    }

    protected boolean hasRedstoneMode() {
        return true;
    }

    public void writeConfiguration(CompoundTag tag, HolderLookup.Provider provider) {
        tag.putInt(TAG_REDSTONE_MODE, RedstoneModeSettings.getRedstoneMode(getRedstoneMode()));
        if (customName != null) {
            tag.putString(TAG_CUSTOM_NAME, Component.Serializer.toJson(customName, provider));
        }
    }

    /**
     * Only the custom name is read back; the stored redstone mode tag is skipped, unlike Refined
     * Storage, which restores the mode from it.
     */
    public void readConfiguration(CompoundTag tag, HolderLookup.Provider provider) {
        if (tag.contains(TAG_CUSTOM_NAME)) {
            customName = parseCustomNameSafe(tag.getString(TAG_CUSTOM_NAME), provider);
        }
    }

    @Override
    protected void applyImplicitComponents(DataComponentInput input) {
        super.applyImplicitComponents(input);
        customName = input.get(DataComponents.CUSTOM_NAME);
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        builder.set(DataComponents.CUSTOM_NAME, customName);
    }

    // Active when a network is attached whose energy covers the node's usage.
    protected boolean calculateActive() {
        // Only a level and an attached network are checked here; redstone and stored energy play
        // no part, though Refined Storage's version checks both.
        return level != null && mainNetworkNode.getNetwork() != null;
    }

    // Called by the ticker: initializes the container once, then follows activeness.
    public void updateActiveness() {
        if (!initialized) {
            initialized = true;
            containerInitialized();
        }
        boolean newActive = calculateActive();
        if (mainNetworkNode.isActive() != newActive) {
            mainNetworkNode.setActive(newActive);
            activenessChanged(newActive);
        }
    }

    protected void containerInitialized() {
    }

    protected void activenessChanged(boolean newActive) {
    }
}
