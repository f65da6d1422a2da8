/*
 * Block entity behind the grid. It wraps a Refined Storage StorageNetworkNode as its main node and
 * routes storage filters and the normalizer into that node's storage configuration. On the server
 * it wires the utility inventory to the level's storage repository and makes that inventory the
 * node's provider. It saves the redstone mode and custom name and mirrors the name as an item data
 * component. Opening the menu either packs the block into the empty main hand when the player
 * sneaks, or makes sure command data exists and returns the grid menu. Activity needs a loaded
 * level, redstone permission, a network and enough stored energy.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.api.network.energy.EnergyNetworkComponent;
import com.refinedmods.refinedstorage.api.network.impl.node.storage.StorageNetworkNode;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.support.energy.TransferableBlockEntityEnergy;
import com.refinedmods.refinedstorage.common.grid.AbstractGridContainerMenu;
import com.refinedmods.refinedstorage.common.grid.GridData;
import com.refinedmods.refinedstorage.common.support.AbstractDirectionalBlock;
import com.refinedmods.refinedstorage.common.support.RedstoneMode;
import com.refinedmods.refinedstorage.common.support.RedstoneModeSettings;
import com.refinedmods.refinedstorage.common.support.containermenu.ExtendedMenuProvider;
import com.refinedmods.refinedstorage.common.util.ContainerUtil;
import com.refinedmods.refinedstorage.common.util.PlatformUtil;

import java.util.Optional;
import java.util.Set;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamEncoder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;

public abstract class AbstractOmniGridEntity extends AbstractOmniGridBlockEntity<StorageNetworkNode>
        implements TransferableBlockEntityEnergy,
        ExtendedMenuProvider<OmniGridMenuData> {
    /**
     * getDisk reads this same key, "inv", as a literal.
     */
    private static final String TAG_DISK_INVENTORY = "inv";
    private static final String TAG_REDSTONE_MODE = "rm";
    private static final String TAG_CUSTOM_NAME = "CustomName";
    @Nullable
    private Component name;
    private RedstoneMode redstoneMode = RedstoneMode.IGNORE;

    protected AbstractOmniGridEntity(final CyvaNiaType type,
                                     final BlockPos pos,
                                     final BlockState state) {
        // Energy usage comes from the Refined Storage disk drive config, and the usage per disk
        // from this mod's network drain rate.
        super(type, pos, state, new StorageNetworkNode(
                com.refinedmods.refinedstorage.common.Platform.INSTANCE.getConfig().getDiskDrive().getEnergyUsage(),
                Platform.getConfig().getCyvaNia().networkDrainRate(), 8));
    }

    /**
     * Creative types pick the creative supplier and every other type picks the normal one. Either
     * getter throws NullPointerException if its supplier was never set.
     */
    private static BlockEntityType<AbstractOmniGridEntity> getBlockEntityType(final CyvaNiaType type) {
        return type == CyvaNiaType.CREATIVE
                ? BlockEntities.INSTANCE.getCreativeCyvaNia()
                : BlockEntities.INSTANCE.getCyvaNia();
    }

    @Override
    protected void setFilters(final Set<ResourceKey> filters) {
        mainNetworkNode.getStorageConfiguration().setFilters(filters);
    }

    @Override
    protected void setNormalizer(final UnaryOperator<ResourceKey> normalizer) {
        mainNetworkNode.getStorageConfiguration().setNormalizer(normalizer);
    }

    @Override
    public void setLevel(final Level level) {
        super.setLevel(level);
        // Storage wiring runs only on the server side, so client copies of this entity never touch
        // the storage repository.
        if (!level.isClientSide()) {
            initialize(level);
        }
    }

    private void initialize(final Level level) {
        // The order matters: the repository is set first, then the grid refreshes its storage,
        // then the inventory becomes the node's provider.
        omniUtilityInventory.setStorageRepository(RefinedStorageApi.INSTANCE.getStorageRepository(level));
        omniGrid.updateStorage();
        mainNetworkNode.setProvider(omniUtilityInventory);
    }

    @Override
    public void readConfiguration(final CompoundTag tag, HolderLookup.Provider provider) {
        super.readConfiguration(tag, provider);
        // Without the key, the current mode is kept, which is IGNORE on a fresh entity. The stored
        // int is mapped back through RedstoneModeSettings.
        if (tag.contains(TAG_REDSTONE_MODE)) {
            this.redstoneMode = RedstoneModeSettings.getRedstoneMode(tag.getInt(TAG_REDSTONE_MODE));
        }
        // The TAG_STRING check means a key holding some other tag type leaves the name unchanged.
        if (tag.contains(TAG_CUSTOM_NAME, Tag.TAG_STRING)) {
            this.name = parseCustomNameSafe(tag.getString(TAG_CUSTOM_NAME), provider);
        }
    }

    @Override
    protected void applyImplicitComponents(final BlockEntity.DataComponentInput componentInput) {
        super.applyImplicitComponents(componentInput);
        // get returns null when the item has no custom name, so placing an unnamed item clears any
        // name read earlier.
        this.name = componentInput.get(net.minecraft.core.component.DataComponents.CUSTOM_NAME);
    }

    @Override
    protected void collectImplicitComponents(final DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        components.set(net.minecraft.core.component.DataComponents.CUSTOM_NAME, name);
    }

    @Override
    public RedstoneMode getRedstoneMode() {
        return redstoneMode;
    }

    public void setRedstoneMode(final RedstoneMode redstoneMode) {
        this.redstoneMode = redstoneMode;
        // setChanged marks the block entity dirty so the new mode is saved.
        setChanged();
    }

    @Nullable
    @Override
    public AbstractGridContainerMenu createMenu(final int syncId, final Inventory playerInventory, final Player player) {
        // Returning null opens no menu. The direction passed is always NORTH.
        if (!InteractionUtils.canInteractWithBlock(player, player.level(), worldPosition, Direction.NORTH)) {
            return null;
        }
        // Sneaking with an empty main hand turns the block into an item instead of opening the
        // menu. The item gets the disk inventory, this entity's custom model data, the name and
        // the command data. Energy is then pushed into the item's energy capability. The block is
        // removed last, after all the entity state has been read.
        if (player.isShiftKeyDown() && player.getMainHandItem().isEmpty()) {
            final BlockState blockState = getBlockState();
            final ItemStack itemStack = new ItemStack(blockState.getBlock().asItem());
            OmniGridBlockItem.setDiskInventory(itemStack, getOmniUtilityInventory(),
                    player.level().registryAccess());
            CustomModelData color = components().get(net.minecraft.core.component.DataComponents.CUSTOM_MODEL_DATA);
            itemStack.set(net.minecraft.core.component.DataComponents.CUSTOM_MODEL_DATA, color);
            itemStack.set(net.minecraft.core.component.DataComponents.CUSTOM_NAME, name);
            itemStack.set(DataComponents.INSTANCE.CData(), getOmniData());
            player.setItemSlot(EquipmentSlot.MAINHAND, itemStack);
            // getStored is cast to int because receiveEnergy takes an int. Passing false makes the
            // transfer real, not simulated.
            Capabilities.EnergyStorage.ITEM.getCapability(itemStack, null)
                    .receiveEnergy((int) getEnergyStorage().getStored(), false);
            level.removeBlock(getBlockPos(), true);
            return null;
        }
        // Before the menu is built, the block state is refreshed and the recipe is set up for this
        // player.
        update(getBlockState());
        omniGrid.initRecipe(player);
        if (getOmniData() == null) setOmniData(new OmniCommandData());
        // Missing command data and upgrades get defaults: a fresh OmniCommandData and four zeroed
        // upgrade slots, so the grid and the menu never receive null.
        if (getOmniData().getUpgrades() == null) getOmniData().setUpgrades(new int[]{0, 0, 0, 0});
        omniGrid.setData(getOmniData());
        return new OmniGridBlockContainerMenu(syncId, playerInventory, this, getOmniData());
    }

    @Override
    public OmniGridMenuData getMenuData() {
        // Energy stored and capacity are taken at the moment the menu opens. The last field is
        // always empty here.
        return new OmniGridMenuData(GridData.of(omniGrid), this.getEnergyStorage().getStored(),
                this.getEnergyStorage().getCapacity(), getOmniGrid().getData(), Optional.empty());
    }

    public StreamEncoder<RegistryFriendlyByteBuf, OmniGridMenuData> getMenuCodec() {
        return OmniGridMenuData.STREAM_CODEC;
    }

    protected boolean calculateActive() {
        final long energyUsage = mainNetworkNode.getEnergyUsage();
        final boolean hasLevel = level != null && level.isLoaded(worldPosition);
        // Without a redstone mode the check passes. Otherwise the neighbour signal is read only
        // when the level is loaded, and an unloaded level counts as no signal.
        final boolean redstoneModeActive = !hasRedstoneMode() || redstoneMode.isActive(hasLevel && level.hasNeighborSignal(worldPosition));
        // All four conditions must hold. For example, 100 energy stored on the network against a
        // usage of 120 makes the entity inactive.
        return hasLevel
                && redstoneModeActive
                && mainNetworkNode.getNetwork() != null
                && mainNetworkNode.getNetwork().getComponent(EnergyNetworkComponent.class).getStored() >= energyUsage;
    }

    @Override
    protected boolean doesBlockStateChangeWarrantNetworkNodeUpdate(final BlockState oldBlockState, final BlockState newBlockState) {
        // Only a change of facing direction triggers a network node update; other block state
        // changes do not.
        return AbstractDirectionalBlock.didDirectionChange(oldBlockState, newBlockState);
    }

    @Override
    protected void containerInitialized() {
        super.containerInitialized();
        // After the container is initialised, a block update is sent so clients get the new state.
        PlatformUtil.sendBlockUpdateToClient(level, worldPosition);
    }

    /**
     * copyTag works on a copy, so the item's CustomData is not changed. With no "inv" entry the
     * result is EMPTY; otherwise it is slot 0 of that inventory.
     */
    static ItemStack getDisk(final CustomData customData, HolderLookup.Provider provider) {
        final CompoundTag tag = customData.copyTag();
        if (!tag.contains("inv")) {
            return ItemStack.EMPTY;
        }
        return ContainerUtil.getItemInSlot(tag.getCompound("inv"), 0, provider);
    }
}
