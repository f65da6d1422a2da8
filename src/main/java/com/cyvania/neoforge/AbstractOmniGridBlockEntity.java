/*
 * Runs a storage-grid block that holds a disk and utility inventory, its own energy buffer and a
 * grid storage, and carries out per-side transfer tasks built from stored command data. The
 * constructor wires the inventory, energy storage, grid and one resource handler per direction.
 * UpdateTransferCaches turns the command data into an OmniResourceTaskController and a task list,
 * binds each side's handler to the controller and refreshes the neighbour capability caches. On
 * the server, update does rate-limited upkeep, then runs at most one task per call in round-robin
 * order and charges the energy it cost. NBT save/load and the update tag carry the command data,
 * disk inventory, energy and placer.
 */
package com.cyvania.neoforge;

import com.google.common.util.concurrent.RateLimiter;
import com.mojang.authlib.GameProfile;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.energy.EnergyNetworkComponent;
import com.refinedmods.refinedstorage.api.network.energy.EnergyStorage;
import com.refinedmods.refinedstorage.api.network.impl.node.AbstractStorageContainerNetworkNode;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.StorageState;
import com.refinedmods.refinedstorage.common.storage.Disk;
import com.refinedmods.refinedstorage.common.storage.DiskInventory;
import com.refinedmods.refinedstorage.common.storage.DiskStateChangeListener;
import com.refinedmods.refinedstorage.common.support.AbstractDirectionalBlock;
import com.refinedmods.refinedstorage.common.support.direction.BiDirection;
import com.refinedmods.refinedstorage.common.support.direction.BiDirectionType;
import com.refinedmods.refinedstorage.common.support.energy.ItemBlockEnergyStorage;
import com.refinedmods.refinedstorage.common.support.network.AbstractBaseNetworkNodeContainerBlockEntity;
import com.refinedmods.refinedstorage.common.support.resource.FluidResource;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;
import com.refinedmods.refinedstorage.common.util.ContainerUtil;
import com.refinedmods.refinedstorage.common.util.PlatformUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract grid block entity over a storage-container network node; subclasses supply filter and
 * normalizer handling.
 */
public abstract class AbstractOmniGridBlockEntity<T extends AbstractStorageContainerNetworkNode> extends AbstractBaseNetworkNodeContainerBlockEntity<T> {
    private static final String TAG_DISK_INVENTORY = "inv";
    public static final String TAG_OMNI_DATA = "omnigrid:omni_command_data";

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractOmniGridBlockEntity.class);


    /**
     * Neighbour capability caches keyed by world direction, filled only by initCache on a server
     * level; update treats an empty map as no reachable item or fluid handler.
     */
    private final Map<Direction, BlockCapabilityCache<IEnergyStorage, Direction>> energyCaches = new EnumMap<>(Direction.class);
    private final Map<Direction, BlockCapabilityCache<IItemHandler, Direction>> containerCaches = new EnumMap<>(Direction.class);
    private final Map<Direction, BlockCapabilityCache<IFluidHandler, Direction>> fluidCaches = new EnumMap<>(Direction.class);
    @Nullable
    protected Disk[] disks;
    /**
     * Set true while loadAdditional reads the disk inventory, so the slot-change callback does not
     * rebuild caches during loading.
     */
    private boolean disableUpdate = false;
    /**
     * Replaced by buildTaskController on each rebuild; update walks it in round-robin order
     * through rrIndex.
     */
    public List<OmniGridTask> tasks = new ArrayList<>();
    /**
     * Reset to 1 on each rebuild and raised by one for each executed task that reported work.
     */
    public int activeTaskCount = 0;

    public OmniCommandData getOmniData() {
        return omniData;
    }

    /**
     * Only stores and marks the entity dirty; the task controller is not rebuilt until
     * UpdateTransferCaches runs, as updateOmniController does.
     */
    public void setOmniData(OmniCommandData omniData) {
        this.omniData = omniData;
        setChanged();
    }

    public OmniResourceTaskController getCachedOmniResourceTaskController() {
        return cachedOmniResourceTaskController;
    }

    /**
     * The same handler object serves both item and fluid access for a side; the map holds one for
     * each of the six directions from construction on.
     */
    public IItemHandler getItemHandler(Direction side) {
        return resourceHandler.get(side);
    }

    public IFluidHandler getFluidHandler(Direction side) {
        return resourceHandler.get(side);
    }
    /**
     * Order matters: the energy storage and inventory must exist before the grid that receives
     * them, and the per-side handlers are built from the grid's storage reference.
     */
    protected AbstractOmniGridBlockEntity(CyvaNiaType type, BlockPos pos, BlockState state, T node) {
        super(getBlockEntityType(type), pos, state, node);
        // Every slot change in the utility inventory is forwarded to onDiskChanged with cache
        // refresh requested.
        this.omniUtilityInventory = new OmniUtilityInventory((inventory, slot) -> onDiskChanged(slot, true), 20);
        // Starts at four times the configured capacity; the first UpdateEnergyCapacity call resets
        // it to capacity × (energy upgrades + 1), e.g. config 10000 with no upgrades gives 40000
        // now and 10000 afterwards.
        this.energyStorage = createEnergyStorage(type, this, 4);
        this.omniGrid = new InWorldOmniGrid(this.energyStorage, this.omniUtilityInventory, diskStateListener, this);
        for (Direction direction : Direction.values()) {
            OmniGridResourceHandler handler = new OmniGridResourceHandler(direction, this.omniGrid.storage);
            resourceHandler.put(direction, handler);
        }
        this.type = type;
        // The network node reports to the same disk state listener the grid uses, so both feed one
        // state view.
        this.mainNetworkNode.setListener(diskStateListener);
    }
    public final InWorldOmniGrid omniGrid;

    public int activity = 0;
    /**
     * Placer's UUID, persisted under "pbpid" and used to resolve the acting player for item,
     * maintain and search tasks.
     */
    private UUID placedBy;

    @Override
    public void setPlacedBy(UUID placedBy) {
        super.setPlacedBy(placedBy);
        this.placedBy = placedBy;
    }

    private static final String TAG_CUSTOM_NAME = "CustomName";

    public final OmniUtilityInventory omniUtilityInventory;

    @Override
    public Component getName() {
        // A custom name, when set, wins over both default names.
        MutableComponent defaultName = type == CyvaNiaType.CREATIVE
                ? ContentNames.CREATIVE_OMNI_GRID
                : ContentNames.OMNI_GRID;
        return getCustomName() == null ? defaultName : getCustomName();
    }

    /**
     * Skipped when the level is unset or client side, or while loading, since caches and network
     * notification need a server level.
     */
    private void onDiskChanged(int index, boolean updateCache) {
        boolean isJustPlacedIntoLevelOrLoading = level == null || level.isClientSide();
        if (isJustPlacedIntoLevelOrLoading || disableUpdate) {
            return;
        }
        // Refresh transfer + capability cache so the network sees the new disk
        UpdateTransferCaches();
        // UpdateTransferCaches already initialises caches for all six sides; this pass re-creates
        // them from the unrotated directions, which covers the same six sides.
        for (Direction direction : Direction.values()) {
            initCache(direction);
        }
        // Each of the node's first eight storage indices is notified, whatever slot changed.
        for (int i = 0; i < 8; i++) {
            mainNetworkNode.onStorageChanged(i);
        }
        PlatformUtil.sendBlockUpdateToClient(level, worldPosition);
        setChanged();
    }

    /**
     * Builds the task controller from command data and grid storage, then binds every side's
     * handler to it; the command data is loaded lazily from the block's data component or a
     * default. It ends by running update, so a caller also gets that pass's upkeep and task work.
     */
    public void UpdateTransferCaches() {
        if (this.omniData == null) {
            this.omniData = components().get(DataComponents.INSTANCE.CData());
            if (this.omniData == null) {
                this.omniData = new OmniCommandData();
            }
        }

        // The result decides below whether the storage's resource lists are refreshed.
        boolean validStorage = omniGrid.updateStorage();

        // Capacity is recomputed before the early return, so upgrade changes apply even with no
        // storage.
        UpdateEnergyCapacity();
        if (getOmniGrid().storage == null) {
            LOGGER.debug("No storage, skipping cache update");
            return;
        }
        var storage = getOmniGrid().storage;
        // Rebuilt when absent or when the upgrade array or the storage object differ; otherwise
        // the existing task list and controller are kept.
        if (cachedOmniResourceTaskController == null ||
                cachedOmniResourceTaskController.needsRebuild(omniData, storage)) {
            LOGGER.debug("Rebuilding OmniResourceTaskController");
            cachedOmniResourceTaskController = buildTaskController(omniData, storage);
        }
        if (validStorage) {
            storage.UpdateResourceLists();
        }
        for (Direction direction : Direction.values()) {
            Direction facing = getBlockState().getValue(BiDirectionType.INSTANCE.getProperty()).asDirection();
            // Maps the grid-relative side onto the world. Example, facing EAST: NORTH turns one
            // step clockwise to EAST; EAST turns to SOUTH and the swap below makes it NORTH.
            Direction rotated = rotateDirection(direction, facing);

            // EAST/WEST are swapped
            if (direction == Direction.EAST || direction == Direction.WEST) {
                rotated = rotated.getOpposite();
            }

            // The controller is keyed by the grid-relative side but given the handler of the
            // rotated world side.
            cachedOmniResourceTaskController.setResourceProviders(
                    resourceHandler.get(rotated),
                    direction
            );
           // Caches are keyed by the rotated world side; executeTask repeats the same rotation and
           // swap to look them up, so the two must stay in step.
           initCache(rotated);
        }

        update(this.getBlockState());
    }
    private final CyvaNiaType type;

    /**
     * Creates one task per enabled, non-null command, resolves block targets and their reach,
     * attaches an external storage for each distinct external side with an item or fluid handler,
     * and builds the controller from the four upgrade levels.
     */
    private OmniResourceTaskController buildTaskController(OmniCommandData omniData, OmniGridStorage storage) {
        this.tasks = new ArrayList<>();

        List<ItemStack> items = new ArrayList<>();
        List<FluidStack> fluids = new ArrayList<>();
        ArrayList<Direction> externalDirections = new ArrayList<>();

        // Restarted at 1 for the new task list.
        this.activeTaskCount = 1;

        for (int i = 0; i < omniData.commands.length; i++) {
            OmniCommand cmd = omniData.commands[i];
            // Disabled slots are skipped, so task indices need not match command indices.
            if (cmd == null || omniData.disabledCommands[i]) continue;

            OmniGridTask newTask = new OmniGridTask(
                    Optional.ofNullable(cmd.getResource()),
                    cmd.getAction(),
                    cmd.getTarget(),
                    cmd.getMode(),
                    cmd.isInverted(),
                    cmd.isLinked()
            );

            if (newTask.isBlockTarget) {
                newTask.blockTarget = omniData.getBlockTarget(newTask.blockTargetIndex);
                // Reach grows by 6 per range upgrade: 0 upgrades give 6, 2 give 18.
                newTask.range = 6 + omniData.getUpgrades()[2] * 6;
            }

            // Several tasks on one external side yield one storage attachment.
            if (newTask.external && !externalDirections.contains(newTask.mcDirection)) {
                externalDirections.add(newTask.mcDirection);
            }

            tasks.add(newTask);
        }

        // Storage snapshot
        for (ResourceAmount res : storage.getRootStorage().getAll()) {
            if (res.resource() instanceof ItemResource item) {
                items.add(item.toItemStack());
            } else if (res.resource() instanceof FluidResource f) {
                fluids.add(new FluidStack(f.fluid(), 1));
            }
        }

        // External inventories
        if (omniGrid.storage != null) {
            for (Direction direction : externalDirections) {
                // Same rotation and EAST/WEST swap as UpdateTransferCaches, so the external side
                // matches the cached side.
                Direction rotate = rotateDirection(
                        direction,
                        getBlockState().getValue(BiDirectionType.INSTANCE.getProperty()).asDirection()
                );
                // EAST/WEST are swapped
                if (direction == Direction.EAST || direction == Direction.WEST) {
                    rotate = rotate.getOpposite();
                }

                BlockPos adjacentPos = getBlockPos().relative(rotate);
                BlockEntity adjacentBlockEntity = level.getBlockEntity(adjacentPos);

                if (adjacentBlockEntity != null) {
                    IItemHandler itemHandler = Capabilities.ItemHandler.BLOCK.getCapability(
                            level, adjacentPos, adjacentBlockEntity.getBlockState(), adjacentBlockEntity, rotate.getOpposite());

                    IFluidHandler fluidHandler = Capabilities.FluidHandler.BLOCK.getCapability(
                            level, adjacentPos, adjacentBlockEntity.getBlockState(), adjacentBlockEntity, rotate.getOpposite());

                    // A neighbour with only one of the two handlers is still attached; the other
                    // is passed as null.
                    if (itemHandler != null || fluidHandler != null) {
                        omniGrid.storage.AddStorage(new OmniGridExternalStorage(itemHandler, fluidHandler));
                    }
                }
            }
        }

        // Upgrade array slots are read as 0 speed, 1 stack, 2 range, 3 energy, so the array must
        // have at least four entries.
        int speed = omniData.getUpgrades()[0];
        int stack = omniData.getUpgrades()[1];
        int range = omniData.getUpgrades()[2];
        int energy = omniData.getUpgrades()[3];

        var controller = new OmniResourceTaskController(tasks, speed, stack, range, energy);
        controller.setStorage(omniGrid.storage);
        // Caches are computed after the storage is set, since update later reads speed, item,
        // fluid and process values from them.
        controller.recalcCache();
        return controller;
    }

    /**
     * True when the new upgrade array differs element by element from the current command data, or
     * when the storage is a different object.
     */
    public boolean needsRebuild(OmniCommandData newData, OmniGridStorage storage) {
        return !Arrays.equals(newData.getUpgrades(), omniData.getUpgrades()) ||
                omniGrid.storage != storage;
    }

    /**
     * For horizontal directions gives the same result as rotateDirection: one clockwise step for
     * EAST, the opposite for SOUTH, one counter-clockwise step for WEST.
     */
    private Direction fixDirection(Direction dir, Direction blockFacing) {
        if (blockFacing == Direction.NORTH) return dir;

        if (blockFacing == Direction.EAST)
            return dir.getClockWise();

        if (blockFacing == Direction.SOUTH)
            return dir.getOpposite();

        if (blockFacing == Direction.WEST)
            return dir.getCounterClockWise();

        return dir;
    }

    /**
     * Linear scan; an empty array gives false.
     */
    public static boolean contains(int[] array, int target) {
        for (int i : array) {
            if (i == target) {
                return true;
            }
        }
        return false;
    }
    /**
     * Registry access comes from the level, so the level must be set when saving.
     */
    @Override
    public void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);

        // Null command data is simply not written; loadAdditional then falls back to a default
        // instance.
        OmniCommandData d = getOmniData();
        if (d != null) {
            tag.put(TAG_OMNI_DATA, d.toNbt(getLevel().registryAccess()));
        }

        writeDiskInventory(tag, omniUtilityInventory, provider);
        tag.putInt(TAG_CUSTOM_MODEL, customModel);
        ItemBlockEnergyStorage.writeToTag(tag, energyStorage.getStored());
        writeConfiguration(tag, provider);
        if (placedBy != null) {
            tag.putUUID("pbpid", placedBy);
        }
    }
    /**
     * Restores inventory, model, energy, configuration, command data and placer, dropping any
     * global storage entry keyed by the saved proxy UUID.
     */
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        if (tag.contains("omnigrid-ProxxyID")) {
            OmniGridBlockItem.GLOBAL_STORAGES.remove(tag.getUUID("omnigrid-ProxxyID"));
        }

        // The flag brackets only the inventory read, so slot callbacks fired while reading do no
        // cache or network work.
        disableUpdate = true;
        readDiskInventory(tag, omniUtilityInventory, provider);
        disableUpdate = false;
        if (tag.contains(TAG_CUSTOM_MODEL, Tag.TAG_INT)) {
            customModel = tag.getInt(TAG_CUSTOM_MODEL);
        }
        ItemBlockEnergyStorage.readFromTag(energyStorage, tag);

        readConfiguration(tag, provider);
        // Restore from the same key we save
        if (tag.contains(TAG_OMNI_DATA)) {
            this.omniData = OmniCommandData.fromNbt(tag.getCompound(TAG_OMNI_DATA), provider);
        } else {
            this.omniData = new OmniCommandData();
        }

        // setPlacedBy also forwards the UUID to the base class.
        if (tag.hasUUID("pbpid")) {
            this.placedBy = tag.getUUID("pbpid");
            this.setPlacedBy(this.placedBy);
        }
    }

    /**
     * Without the "inv" entry the inventory is left as it is.
     */
    static void readDiskInventory(CompoundTag tag, OmniUtilityInventory diskInventory, HolderLookup.Provider provider) {
        if (tag.contains(TAG_DISK_INVENTORY)) {
            ContainerUtil.read(tag.getCompound(TAG_DISK_INVENTORY), diskInventory, provider);
        }
    }

    /**
     * Saves, and on the server also pushes a block update so clients request fresh update data.
     */
    public void markDataDirty() {
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Only the command data is taken from the packet; other tag contents are ignored here.
     */
    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider provider) {
        CompoundTag tag = pkt.getTag();
        if (tag != null && tag.contains(TAG_OMNI_DATA)) {
            this.omniData = OmniCommandData.fromNbt(tag.getCompound(TAG_OMNI_DATA), provider);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet's tag comes from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider provider) {
        super.handleUpdateTag(tag, provider);

        // Sync command data
        if (tag.contains(TAG_OMNI_DATA)) {
            this.omniData = OmniCommandData.fromNbt(tag.getCompound(TAG_OMNI_DATA), provider);
        }
    }
    /**
     * Sends a fresh tag with only the command data and per-slot disk states, not the full save
     * data.
     */
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();

        if (omniData != null) {
            tag.put(TAG_OMNI_DATA, omniData.toNbt(provider));
        }

        // Disk slot states for live client-side display
        tag.put("disks", omniUtilityInventory.toSyncTag(idx -> {
            // Only slots 0 to 4 report a state; other slots, or no storage, read as NONE.
            if (idx < 0 || idx > 4) return StorageState.NONE;
            if (omniGrid.storage == null) return StorageState.NONE;
            StorageState state = omniGrid.storage.getStateBySlot(idx);
            return state != null ? state : StorageState.NONE;
        }));

        return tag;
    }

    /**
     * Empty stacks never match; non-empty ones match on item type alone via ItemStack.isSameItem.
     */
    public static boolean containsItem(ItemStack[] list, ItemStack item) {
        for (ItemStack stack : list) {
            if (!stack.isEmpty() && ItemStack.isSameItem(stack, item)) {
                return true;
            }
        }
        return false;
    }

    static void writeDiskInventory(CompoundTag tag, DiskInventory diskInventory, HolderLookup.Provider provider) {
        tag.put(TAG_DISK_INVENTORY, ContainerUtil.write(diskInventory, provider));
    }
    /**
     * The creative variant selects the creative entity type; every other type gets the normal one.
     */
    private static BlockEntityType<AbstractOmniGridEntity> getBlockEntityType(CyvaNiaType type) {
        return type == CyvaNiaType.CREATIVE
                ? BlockEntities.INSTANCE.getCreativeCyvaNia()
                : BlockEntities.INSTANCE.getCyvaNia();
    }


    /**
     * The network node is refreshed only when the block's facing changed.
     */
    protected boolean doesBlockStateChangeWarrantNetworkNodeUpdate(BlockState oldBlockState, BlockState newBlockState) {
        return AbstractDirectionalBlock.didDirectionChange(oldBlockState, newBlockState);
    }

    protected abstract void setFilters(Set<ResourceKey> filters);

    protected abstract void setNormalizer(UnaryOperator<ResourceKey> normalizer);

    /**
     * Capacity is the configured grid capacity times the multiplier.
     */
    private static UpgradeableEnergyStorage createEnergyStorage(final CyvaNiaType type,
                                                                final BlockEntity blockEntity,
                                                                final int multiplier) {
        if (type == CyvaNiaType.CREATIVE) {
        }
        return new UpgradeableEnergyStorage(
                Platform.getConfig().getCyvaNia().getEnergyCapacity() * multiplier
        );
    }


    /**
     * Capacity becomes config × (energy upgrades + 1); with config 50000 and 2 upgrades it is
     * 150000, and a stored 200000 is cut to 150000.
     */
    public void UpdateEnergyCapacity() {
        if(this.omniData != null) {
            long capacity = Platform.getConfig().getCyvaNia().getEnergyCapacity() * (this.omniData.getUpgrades()[3] + 1);
            // Stored energy is clamped first so it never exceeds the new capacity.
            energyStorage.setStored(Math.min(capacity, energyStorage.getStored()));
            energyStorage.setCapacity(capacity);
            this.updatedEnergy = true;
        }
    }

    /**
     * Upkeep in update runs at most about once per second.
     */
    private final RateLimiter activenessChangeRateLimiter = RateLimiter.create(1);
    /**
     * Allows a periodic transfer-cache rebuild about once every 10 seconds.
     */
    private final RateLimiter providerChangeRateLimiter = RateLimiter.create(0.1);
    private final RateLimiter energyChangeRateLimiter = RateLimiter.create(0.5);

    /**
     * Set by UpdateEnergyCapacity so update does not recompute capacity each call; never cleared
     * once set.
     */
    private boolean updatedEnergy = false;

    /**
     * Server-side driver. Upkeep (comparator update, activity decay, ACTIVE sync, cache rebuild,
     * charging from the network) is rate-limited to about one per second; then at most one task
     * runs when the grid is active and tasks exist.
     */
    public void update(final BlockState state) {
        if (getLevel().isClientSide) {
            return;
        }

        // Without the data component the grid gets a fresh default command data.
        if (!components().has(DataComponents.INSTANCE.CData())) {
            omniGrid.setData(this.components().getOrDefault(DataComponents.INSTANCE.CData(), new OmniCommandData()));
        }
        diskStateListener.updateIfNecessary();

        boolean newActive = omniGrid.isGridActive();
        boolean activenessNeedsUpdate = state.getValue(OmniGridBlock.ACTIVE) != newActive;

        // Computed before any rebuild below, so a storage that appears during this call waits for
        // the next call to run tasks.
        boolean validStorage = omniGrid.storage != null && omniGrid.storage.getRootStorage() != null;
        if(!updatedEnergy) UpdateEnergyCapacity();


        if (activenessChangeRateLimiter.tryAcquire()) {
            level.updateNeighbourForOutputSignal(worldPosition, this.getBlockState().getBlock());

            // Activity decays by one per upkeep pass and never goes below zero.
            if (activity > 0) {
                activity--;
            }

            if (activenessNeedsUpdate) {
                updateActivenessBlockState(state, newActive);
                omniGrid.activeChanged(newActive);
            }
            // Builds transfer caches on the first server update after placement or load, when
            // level is known to be set, then at most once every 10 s for what storage gained since.
            if (!startupTransfer && level != null && !level.isClientSide()) {
                UpdateTransferCaches();
                startupTransfer = true;
            } else if (providerChangeRateLimiter.tryAcquire()) {
                UpdateTransferCaches();
            }
            Network network = mainNetworkNode.getNetwork();
            // Charges only while the network holds more than a tenth of its capacity and this
            // buffer is not full.
            if(network != null && network.getComponent(EnergyNetworkComponent.class).getStored() > network.getComponent(EnergyNetworkComponent.class).getCapacity() / 10
            && getEnergyStorage().getStored() < getEnergyStorage().getCapacity()) {
                // Takes the missing amount capped at the charge rate: missing 20000 with rate 5000
                // takes 5000, missing 2000 takes 2000; only what the network actually extracts is
                // received.
                long powerToTake = getEnergyStorage().getCapacity() - getEnergyStorage().getStored();
                powerToTake = Math.min(powerToTake, Platform.getConfig().getCyvaNia().omniNetworkChargeRate());
                getEnergyStorage().receive(network.getComponent(EnergyNetworkComponent.class).extract(powerToTake), Action.EXECUTE);
            }
        }

        // Non-empty once initCache has run for any side on a server level.
        boolean hasAnyItemCaps = !this.containerCaches.isEmpty();
        boolean hasAnyFluidCaps = !this.fluidCaches.isEmpty();

        if (!getOmniGrid().isGridActive() ||  cachedOmniResourceTaskController == null || !validStorage || tasks == null || tasks.isEmpty()) {
            return;
        }

        final int baseInterval = 4;
        // Ticks between tasks is 4 minus the speed cache, at least 1: speed 0 gives 4, speed 2
        // gives 2, speed 3 or more gives 1.
        final int tickInterval = Math.max(1, baseInterval - cachedOmniResourceTaskController.getSpeedCache());

        long now = level.getGameTime();
        // The first pass is seeded one interval back so a task is due immediately.
        if (lastTaskTick == Long.MIN_VALUE) lastTaskTick = now - tickInterval;

        // Elapsed intervals, capped at 4. Skipped tasks each use one of them, the first task run
        // ends the loop, and lastTaskTick advances one interval per run, so a backlog is worked
        // off over later calls.
        int executions = (int) Math.min(4, (now - lastTaskTick) / tickInterval);

        while (executions-- > 0) {
            // Wraps after the last task and also when a rebuild left a shorter list.
            if (rrIndex >= tasks.size()) rrIndex = 0;
            OmniGridTask task = tasks.get(rrIndex++);
            if (task == null) continue;
            // Provide and blacklist tasks are never run here.
            if (task.provide) continue;
            if (task.blacklist) continue;
            // Item tasks need some item cache unless they target a block; fluid tasks need some
            // fluid cache.
            if (task.fluid == null && !hasAnyItemCaps && !task.isBlockTarget) continue;
            if (task.fluid != null && !hasAnyFluidCaps) continue;

            int itemAllowed  = cachedOmniResourceTaskController.getCachedItemAllowed();
            int fluidAllowed = cachedOmniResourceTaskController.getCachedFluidAllowed();
            // Throughput per run scales with the task's repeat count.
            int process      = cachedOmniResourceTaskController.getCachedProcess() * task.repeat;

            int range        = cachedOmniResourceTaskController.getRangeUpgrades();

            float work = executeTask(task, itemAllowed, fluidAllowed, process, range);
            // The work is paid in whole FE; the fraction waits for the next task.
            drain += work;
            // The buffer pays only whole FE; the remainder, or any part it could not supply, stays
            // in drain. Example: three runs of 0.3 leave 0.9 unpaid, a fourth makes 1.2, 1 is
            // extracted and 0.2 remains.
            drain -= getEnergyStorage().extract((long) drain, Action.EXECUTE);
            // Activity grows by 20 per unit of work: 0.5 adds 10.
            work *= 20;
            if (work > 0) {
                this.activeTaskCount++;
                this.activity += (int) work;
            }
            lastTaskTick += tickInterval;
            break;
        }
    }
    /**
     * Long.MIN_VALUE marks that no task has run yet.
     */
    private long lastTaskTick = Long.MIN_VALUE;
    /**
     * Next task position; it is kept across rebuilds and wrapped when out of range.
     */
    private int rrIndex = 0;

    private int roundRobinIndex = 0;
    public int customModel = 0;
    private static final String TAG_CUSTOM_MODEL = "CustomModel";
    private static final String TAG_disks = "disks";
    /**
     * Returns the FE cost of one task run, summed over every flag the task sets, since maintain,
     * pull, push, compress, search and collect are each checked on their own.
     */
    public float executeTask(OmniGridTask task, int itemAmountAllowed, int fluidAmountAllowed, int process, int range) {
        float totalDrainGained = 0;

        if (task.mcDirection == null) return 0;
        if (cachedOmniResourceTaskController.getStorage() == null) return 0;
        if (level.isClientSide()) return 0;

        // Cooldown is spent one per call that reaches it, and that call does no work.
        if (task.cooldown > 0) {
            task.cooldown--;
            return 0;
        }

        Direction rotate = rotateDirection(
                task.mcDirection,
                getBlockState().getValue(BiDirectionType.INSTANCE.getProperty()).asDirection()
        );

        // EAST/WEST are swapped
        if (task.mcDirection == Direction.EAST || task.mcDirection == Direction.WEST) {
            rotate = rotate.getOpposite();
        }
        OmniGridStorage storage = getOmniGrid().storage;
        Config.CyvaNiaEntry cfg = Platform.getConfig().getCyvaNia();

        int itemsPerFE = cfg.itemsPerFE();
        int fluidPerFE = cfg.fluidPerFE();

        int compressPerFE = cfg.compressPerFE();
        int searchPerFE = cfg.searchPerFE();
        int vacuumPerFE = cfg.vacuumPerFE();

        // -------- PUSH/PULL/MAINTAIN (grid <-> external inventory) --------

        if (task.maintain) {
            // Requires a cache for the rotated side; UpdateTransferCaches creates one for all six
            // because rotation only permutes directions.
            IItemHandler itemCap = containerCaches.get(rotate).getCapability();
            // Block-target tasks proceed even without a neighbouring item handler.
            if (itemCap != null || task.isBlockTarget) {
                Player actingPlayer = getPlayerFromUUID((ServerLevel) level, placedBy);
                LOGGER.debug("Run maintain {}", task.isBlockTarget);
                // The amount is 4 to the power of the stack upgrade level: 0 gives 1, 1 gives 4, 2
                // gives 16, 3 gives 64.
                float movedItems = storage.maintainItemsBlockForm(itemCap, task, (int) Math.pow(4, (getOmniData().getUpgrades()[1])), 1, actingPlayer.level(), actingPlayer);
                if (movedItems > 0) {
                    totalDrainGained += OmniGridBlockItem.safeActivity(movedItems, itemsPerFE);
                }
            }
        }

        if (task.pull) {
            if (task.fluid == null) {
                IItemHandler itemCap = containerCaches.get(rotate).getCapability();

                if (itemCap != null || task.isBlockTarget) {
                    Player actingPlayer = getPlayerFromUUID((ServerLevel) level, placedBy);
                    // The boolean picks the direction: true here for pull, false in the push
                    // branch.
                    float movedItems = storage.transferItems(itemCap, true, task, itemAmountAllowed, process, level, actingPlayer);
                    if (movedItems > 0) {
                        totalDrainGained += OmniGridBlockItem.safeActivity(movedItems, itemsPerFE);
                    }
                }
            } else {
                IFluidHandler fluidCap = fluidCaches.get(rotate).getCapability();
                if (fluidCap != null) {
                    float movedMb = storage.transferFluids(fluidCap, true, task, fluidAmountAllowed, process);
                    if (movedMb > 0) {
                        totalDrainGained += OmniGridBlockItem.safeActivity(movedMb, fluidPerFE);
                    }
                }
            }
        }

        if (task.push) {
            if (task.fluid == null) {
                IItemHandler itemCap = containerCaches.get(rotate).getCapability();
                if (itemCap != null || task.isBlockTarget) {
                    Player actingPlayer = getPlayerFromUUID((ServerLevel) level, placedBy);
                    float movedItems = storage.transferItems(itemCap, false, task, itemAmountAllowed, process, level, actingPlayer);
                    if (movedItems > 0) {
                        totalDrainGained += OmniGridBlockItem.safeActivity(movedItems, itemsPerFE);
                    }
                }
            } else {
                IFluidHandler fluidCap = fluidCaches.get(rotate).getCapability();
                if (fluidCap != null) {
                    float movedMb = storage.transferFluids(fluidCap, false, task, fluidAmountAllowed, process);
                    if (movedMb > 0) {
                        totalDrainGained += OmniGridBlockItem.safeActivity(movedMb, fluidPerFE);
                    }
                }
            }
        }

        if (task.compress) {
            // Compression budget is the item allowance times the process count.
            float ops = storage.compressItems(level, task, itemAmountAllowed * process);
            if (ops > 0) totalDrainGained += OmniGridBlockItem.safeActivity(ops, compressPerFE);
        }

        if (task.search) {
            Player actingPlayer = getPlayerFromUUID((ServerLevel) level, placedBy);
            // Search reach is 2 + 2 × range upgrades: 3 upgrades give 8.
            int found = storage.findItems(level, getBlockPos(), this, task, 2 + (range * 2), itemAmountAllowed, process, actingPlayer);
            totalDrainGained += OmniGridBlockItem.safeActivity(found, searchPerFE);
        }

        if (task.collect) {
            // Collection uses the same reach formula as search.
            int collected = storage.collectItemsFromGround(level, getBlockPos(), task, 2 + (range * 2), 64, process);
            totalDrainGained += OmniGridBlockItem.safeActivity(collected, vacuumPerFE);
        }

        if (totalDrainGained == 0 && !task.search) {
        }

        return totalDrainGained;
    }

    /**
     * Turns a horizontal direction clockwise once per quarter-turn of the facing (NORTH 0, EAST 1,
     * SOUTH 2, WEST 3); vertical inputs are returned unchanged. Example: facing SOUTH turns EAST
     * into WEST.
     */
    public static Direction rotateDirection(Direction dir, Direction facing) {
        if (!dir.getAxis().isHorizontal() || !facing.getAxis().isHorizontal()) return dir;

        int rotationSteps = switch (facing) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };

        Direction rotated = dir;
        for (int i = 0; i < rotationSteps; i++) {
            rotated = rotated.getClockWise();
        }

        return rotated;
    }

    /**
     * Recreates all three caches for the neighbour on that side, queried from its face pointing
     * back here; on a client or with no level nothing changes.
     */
    public void initCache(Direction direction) {
        if (level instanceof ServerLevel serverLevel) {
            BlockPos neighborPos = worldPosition.relative(direction);
            energyCaches.put(direction, BlockCapabilityCache.create(Capabilities.EnergyStorage.BLOCK, serverLevel, neighborPos, direction.getOpposite()));
            containerCaches.put(direction, BlockCapabilityCache.create(Capabilities.ItemHandler.BLOCK, serverLevel, neighborPos, direction.getOpposite()));
            fluidCaches.put(direction, BlockCapabilityCache.create(Capabilities.FluidHandler.BLOCK, serverLevel, neighborPos, direction.getOpposite()));
        }

    }

    OmniGrid getOmniGrid() {
        return omniGrid;
    }

    /**
     * Stores the data first because UpdateTransferCaches reads it for the rebuild decision and the
     * task list.
     */
    public void updateOmniController(OmniCommandData data) {
        LOGGER.debug("Updated block entity");
        setOmniData(data);
        UpdateTransferCaches();
    }

    private void updateActivenessBlockState(BlockState state, boolean active) {
        if (level != null) {
            LOGGER.debug("Sending block update at {} due to activeness change: {} -> {}",
                    getBlockPos(),
                    state.getValue(OmniGridBlock.ACTIVE),
                    active);

            // Changing the ACTIVE property sends the new state to clients and neighbours.
            level.setBlockAndUpdate(getBlockPos(), state.setValue(OmniGridBlock.ACTIVE, active));
        }
    }

    /**
     * Also pushes a client block update so the active state is shown.
     */
    @Override
    public void activenessChanged(final boolean newActive) {
        super.activenessChanged(newActive);
        PlatformUtil.sendBlockUpdateToClient(level, worldPosition);
    }

    public OmniUtilityInventory getOmniUtilityInventory() {
        return omniUtilityInventory;
    }

    public EnergyStorage getEnergyStorage() {
        return energyStorage;
    }
    /**
     * The UUID is derived from a fixed name, so it is the same on every run.
     */
    private static final GameProfile OMNI_FAKE_PROFILE =
            new GameProfile(UUID.nameUUIDFromBytes("omni-grid-fake-player".getBytes()), "[OmniGridFake]");

    /**
     * Weak keys let an unloaded level and its fake player be collected.
     */
    private static final Map<ServerLevel, FakePlayer> FAKE_PLAYERS =
            new WeakHashMap<>();

    /**
     * Returns the online player with the given UUID, else one shared fake player per level, so
     * actions always have a player.
     */
    public static ServerPlayer getSafePlayer(ServerLevel level, @Nullable UUID uuid) {
        if (uuid != null) {
            ServerPlayer real = level.getServer().getPlayerList().getPlayer(uuid);
            if (real != null) return real;
        }
        return FAKE_PLAYERS.computeIfAbsent(level, l ->
                FakePlayerFactory.get(l, OMNI_FAKE_PROFILE)
        );
    }

    public static ServerPlayer getPlayerFromUUID(ServerLevel level, @Nullable UUID uuid) {
        return getSafePlayer(level, uuid);
    }
    private int tickCounter = 0;
    private int drainInterval = 0;
    /**
     * Fractional FE owed, carried from one task run to the next.
     */
    private float drain = 0;
    /**
     * Not saved, so the startup rebuild in update happens again after each load.
     */
    private boolean startupTransfer = false;

    /**
     * May be null until loadAdditional, UpdateTransferCaches or setOmniData assigns it; the client
     * fills it from update tags and packets.
     */
    private OmniCommandData omniData;

    /**
     * Null until the first UpdateTransferCaches that finds a storage; update and executeTask
     * depend on it.
     */
    private OmniResourceTaskController cachedOmniResourceTaskController;
    private final Map<Direction, OmniGridResourceHandler> resourceHandler = new EnumMap<>(Direction.class);
    private final DiskStateChangeListener diskStateListener = new DiskStateChangeListener(this);

    private UpgradeableEnergyStorage energyStorage;
}
