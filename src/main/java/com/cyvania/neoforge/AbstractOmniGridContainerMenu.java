/*
 * Extends the base grid menu with extra slots: a 3x3 crafting matrix with a result slot, eight
 * disk slots, four upgrade slots, three marked filter slots and a 4x4 block of command filter
 * slots. It works in block mode, where state lives in the InWorldOmniGrid block entity and the
 * upgrade slots sit on an UpgradeCountContainer. It also works in item mode, used when
 * disabledSlot is non-null, where state is written into a data component on the referenced stack
 * and its proxy in OmniGridBlockItem.GLOBAL_STORAGES is flagged dirty. dataClient is the cached
 * command data that every persist path replaces and populateUiFromData copies into the slots. On
 * the client, clicks are ignored until the server answers the sync request through
 * onSyncDataReceived. After that, slot listeners send UpdateCommand and UpdateUpgrades packets,
 * and the server-side sync methods persist them.
 */
package com.cyvania.neoforge;

import com.google.common.util.concurrent.RateLimiter;
import com.refinedmods.refinedstorage.api.network.energy.EnergyStorage;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.resource.list.MutableResourceList;
import com.refinedmods.refinedstorage.api.resource.repository.ResourceRepositoryFilter;
import com.refinedmods.refinedstorage.api.storage.tracked.TrackedResource;
import com.refinedmods.refinedstorage.common.Platform;
import com.refinedmods.refinedstorage.common.api.grid.view.GridResource;
import com.refinedmods.refinedstorage.common.api.storage.StorageContainerItem;
import com.refinedmods.refinedstorage.common.api.support.resource.PlatformResourceKey;
import com.refinedmods.refinedstorage.common.api.support.resource.ResourceContainer;
import com.refinedmods.refinedstorage.common.api.support.slotreference.SlotReference;
import com.refinedmods.refinedstorage.common.grid.AbstractGridContainerMenu;
import com.refinedmods.refinedstorage.common.grid.CraftingGrid;
import com.refinedmods.refinedstorage.common.grid.view.ItemGridResource;
import com.refinedmods.refinedstorage.common.support.FilteredContainer;
import com.refinedmods.refinedstorage.common.support.containermenu.ResourceSlotType;
import com.refinedmods.refinedstorage.common.support.containermenu.ValidatedSlot;
import com.refinedmods.refinedstorage.common.support.energy.EnergyContainerMenu;
import com.refinedmods.refinedstorage.common.support.energy.EnergyInfo;
import com.refinedmods.refinedstorage.common.support.packet.s2c.S2CPackets;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;
import com.refinedmods.refinedstorage.common.support.resource.ResourceContainerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Omni menu that holds 16 filter slots (4x4).
 * Menu type is passed in so the same class serves both block and disabled-player modes.
 */
public class AbstractOmniGridContainerMenu extends AbstractGridContainerMenu implements EnergyContainerMenu {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractOmniGridContainerMenu.class);
    /**
     * Not final because refreshEnergyInfoClient replaces it on the client whenever the energy
     * upgrade count may have changed.
     */
    private EnergyInfo energyInfo;
    private final Player gridPlayer;
    /**
     * A ClientCraftingGrid on the client and the grid passed in on the server; the server paths
     * cast it to OmniGrid or InWorldOmniGrid.
     */
    private final CraftingGrid craftingGrid;

    /**
     * Told the new active state after the base class has handled the change; null means no one
     * listens.
     */
    @Nullable
    private Consumer<Boolean> activenessListener;

    /**
     * Holds the repository filter that was in place before matrix-based filtering started;
     * non-null only while that filtering is on, and stopFilteringBasedOnCraftingMatrixItems
     * restores it and clears it.
     */
    @Nullable
    private ResourceRepositoryFilter<GridResource> filterBeforeFilteringBasedOnCraftingMatrixItems;
    /**
     * Assigned only by the server constructor, so it stays null on the client.
     */
    public  OmniGrid omniGrid;
    /**
     * Cached command and upgrade data, replaced by server syncs and by every persist path; read it
     * through getDataClient so that null data and null upgrades are filled in.
     */
    private OmniCommandData dataClient;
    public boolean closeConfig = false;
    /**
     * Nine matrix slots in row-major order; list index i is matrix container slot i, and
     * UpdateCraftingMatrix and SaveCraftingMatrix pair it with disk inventory slot i+8.
     */
    private final List<ToggleableSlot> craftingMatrixSlots = new ArrayList<>();
    public CraftingGridResultSlot result;
    public BlockPos blockPos;
    /**
     * Used only inside the server constructor to hold disabledSlot while slots are built, then to
     * put it back.
     */
    private SlotReference referenceCopy;
    /**
     * The slot indices used below are 0..7 for disks, 8..16 for the saved crafting matrix and
     * 17..19 for the marked filter slots, which is the 20 slots the client creates.
     */
    private final FilteredContainer diskInventory;
    private final RateLimiter storageUpdater = RateLimiter.create(0.2);
    /**
     * Eight disk slots added in pairs, container index i and then i+4, for i from 0 to 3.
     */
    private final ArrayList<Slot> diskSlots = new ArrayList<>();

    public FilteredContainer getDiskInventory() {
        return diskInventory;
    }

    public ArrayList<Slot> getDiskSlots() {
        return diskSlots;
    }

    public OmniResourceSlot[] getCommandResourceSlots() {
        return resourceSlots;
    }

    public Container getUpgradeContainer() {
        return upgradeContainer;
    }

    public SimpleContainer upgradeContainer;
    /**
     * Indexed by upgrade kind as the item mapping uses it: 0 speed, 1 stack, 2 range, 3 energy;
     * its length of 4 is also the bound checked by the upgrade sync methods.
     */
    public final OmniUpgradeSlot[] upgradeSlots= new OmniUpgradeSlot[4];
    /**
     * Replaced on every layout pass; the array index equals the command index 0..15.
     */
    private OmniResourceSlot[] resourceSlots = new OmniResourceSlot[16]; // 4x4 grid
    private boolean isBlock = true;

    public OmniGrid getGrid() {
        return omniGrid;
    }
    /**
     * Six values stored by setStorageInfoClient and handed back unchanged by getStorageInfoClient.
     */
    private long[] storageInfoClient = new long[]{0,0,0,0,0,0};
    /**
     * Player inventory top used for the first layout pass.
     */
    private static final int PLAYER_INV_Y_BASE = 178;
    /**
     * Crafting matrix rows start at playerInventoryY minus this value, plus 2.
     */
    private static final int Y_OFFSET_BETWEEN_PLAYER_INV_AND_MATRIX = 69;
    /**
     * Starts false, and only onSyncDataReceived and changeResource set it true. Until one of them
     * runs, syncSlot, syncUpgrade and onUpgradeContainerChanged return early, so filling slots
     * from data is not sent back as an edit.
     */
    private boolean loadedSlots = false; // delay saving till loaded
    /**
     * -1 matches no real count, so the first comparison in sendUpgradeDeltasToServerIfClient
     * treats every index as changed.
     */
    private int[] lastCommittedUpgradeCounts = new int[] { -1, -1, -1, -1 };
    // Throttle upgrade packets while dragging
    private final RateLimiter upgradeSendLimiter = RateLimiter.create(10.0); // ~10/sec

    /**
     * Set true only by the client constructor and cleared by onSyncDataReceived; while true,
     * clicked ignores input and changeResource only re-requests data.
     */
    private boolean awaitingInitialSync = false;
    /**
     * Set by UpdateEnergyCapacity to 1 plus the energy upgrade count.
     */
    public int multiplier = 1;
    public long baseCapacity = 1;  // unmultiplied capacity
    public long lastCapacity = 1;  // full multiplied capacity
    /**
     * Stored energy from the opening data; refreshEnergyInfoClient clamps it to the current
     * capacity.
     */
    public long lastStored = 1;
    /**
     * Set true whenever the client energy info is rebuilt; nothing in this class clears it.
     */
    public boolean dirtyEnergy = false;
    public List<MarkedContainerFilterSlot> markedContainerFilterSlots = new ArrayList<>();
    /**
     * Per-resource sums gathered by recordDelta and sent and emptied by flushDeltas.
     */
    private final Map<ResourceKey, Long> pendingDeltas = new HashMap<>();
    /**
     * Lays the menu out at the base inventory height with an empty life range. resized also clears
     * the slot lists and fills the slots from dataClient.
     */
    private void buildAllSlotsFirstTime() {
        int effectiveInvY = PLAYER_INV_Y_BASE;
        int lifeYStart = 0;
        int lifeYEnd = 0;
        resized(effectiveInvY, lifeYStart, lifeYEnd);  // inventory + custom grid slots
    }

    private void loadUpgradesIntoContainerServer() {
        // If not in-world, skip quietly (disabled-player mode handled elsewhere)
        if (!(craftingGrid instanceof InWorldOmniGrid)) return;

        // Block mode only: turns the block entity's stored counts into stacks. For example, up =
        // {2,0,0,1} gives two speed upgrades in slot 0, empty slots 1 and 2, and one energy item
        // in slot 3.
        InWorldOmniGrid world = (InWorldOmniGrid) craftingGrid;
        OmniCommandData data = world.getBlockEntity().getOmniData();
        int[] up = data.getUpgrades();

        // Any count of zero or below becomes an empty stack. The same index-to-item mapping is
        // repeated in loadUpgradesIntoContainerFromItemServer, syncUpgradeData and
        // populateUiFromData, and all four must stay in step.
        for (int i = 0; i < 4; i++) {
            ItemStack s = switch (i) {
                case 0 -> up[i] > 0 ? new ItemStack(com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getSpeedUpgrade(), up[i]) : ItemStack.EMPTY;
                case 1 -> up[i] > 0 ? new ItemStack(com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getStackUpgrade(), up[i]) : ItemStack.EMPTY;
                case 2 -> up[i] > 0 ? new ItemStack(com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getRangeUpgrade(), up[i]) : ItemStack.EMPTY;
                case 3 -> up[i] > 0 ? new ItemStack(Items.INSTANCE.getOmniEnergy(), up[i]) : ItemStack.EMPTY;
                default -> ItemStack.EMPTY;
            };
            upgradeContainer.setItem(i, s);
        }
        // Marks the container changed once, after all four slots are written.
        upgradeContainer.setChanged();
    }

    // Client-side constructor
    public AbstractOmniGridContainerMenu(MenuType<? extends AbstractGridContainerMenu> type, int syncId, Inventory inv, OmniGridMenuData data) {
        // Client side: the energy numbers and grid data come from the opening packet. The
        // containers are created before any slots are built, because the disk and upgrade slots
        // bind to them and populateUiFromData writes into upgradeContainer.
        super(type, syncId, inv,data.gridData());
        this.craftingGrid = new ClientCraftingGrid();
        this.dataClient = data.data();
        this.gridPlayer = inv.player;
        this.energyInfo = EnergyInfo.forClient(inv.player, data.stored(), data.capacity());
        // lastCapacity holds the full multiplied capacity; UpdateEnergyCapacity divides it back
        // down to baseCapacity.
        lastCapacity = data.capacity();
        lastStored = data.stored();
        this.diskInventory = new FilteredContainer(20, StorageContainerItem.stackValidator());
        this.upgradeContainer = new SimpleContainer(4);
        buildAllSlotsFirstTime();
        // Set after the first population so that clicks are ignored until the server's real data
        // arrives; the sync request follows right after.
        awaitingInitialSync = true;
        // request a sync from server now that containers exist and handler is registered
        Platform.INSTANCE.sendPacketToServer(new RequestOmniDataSync());
    }
    // Server-side constructor, for both block and disabled-player mode
    public AbstractOmniGridContainerMenu(MenuType<? extends AbstractGridContainerMenu> type, int syncId, Inventory inv, OmniGrid grid, EnergyStorage energyStorage, FilteredContainer diskInventory, OmniCommandData cmd) {
        // Server side: block mode when the grid is an InWorldOmniGrid, item mode otherwise. Energy
        // is read live from the storage through method references instead of being copied.
        super(type, syncId, inv, grid);
        this.craftingGrid = grid;
        this.gridPlayer = inv.player;
        this.energyInfo = EnergyInfo.forServer(inv.player, energyStorage::getStored, energyStorage::getCapacity);
        this.diskInventory = diskInventory;
        this.omniGrid = grid;
        // Only on the logical server, every disk inventory change runs UpdateProxxy, which in item
        // mode flags the item's proxy dirty.
        if(!gridPlayer.level().isClientSide) {
            this.diskInventory.addListener(c -> {
                UpdateProxxy();
            });
        }
        // A null cmd gets fresh data so that getDataClient and the population steps always have an
        // object to read.
        if (cmd != null) {
            this.dataClient = cmd;
        }
        else{
            this.dataClient = new OmniCommandData();
        }
        if (omniGrid instanceof InWorldOmniGrid) {
            // Block mode: the upgrade container is built over the grid and then filled from the
            // block entity's data after the slots exist.
            this.upgradeContainer = new UpgradeCountContainer((InWorldOmniGrid) omniGrid);
            buildAllSlotsFirstTime();
            loadUpgradesIntoContainerServer();
        } else {
            // The value disabledSlot has on entry is saved here and written back after the slots
            // are built and filled, so the field ends with that value whatever those calls do to
            // it.
            this.referenceCopy= disabledSlot;
            this.upgradeContainer = new SimpleContainer(4);

            // Build slots BEFORE populating UI
            buildAllSlotsFirstTime();

            // Populate UI from current data right away
            populateUiFromData(getDataClient());

            // Populate upgrade slots from the opener's data, falling back to the item
            loadUpgradesIntoContainerFromItemServer(cmd);
            disabledSlot =referenceCopy;
        }
        // The field's declared type is SimpleContainer, so this test holds for either mode's
        // container and the listener is added in both modes.
        if (this.upgradeContainer instanceof SimpleContainer) {
            this.upgradeContainer.addListener((c) -> {
                onUpgradeContainerChanged();
                broadcastChanges();
            });
        }
        // Copies the saved matrix from disk slots 8..16 into the matrix slots; it needs
        // craftingMatrixSlots, which buildAllSlotsFirstTime just filled.
        UpdateCraftingMatrix();
    }

    private void UpdateProxxy() {
        // Item mode only: resolves the referenced stack, finds its proxy id through getOrCreate
        // and flags that proxy dirty.
        if(disabledSlot != null) {
            int id = OmniGridBlockItem.getOrCreate(disabledSlot.resolve(gridPlayer).get());
            OmniItemProxxy proxxy = OmniGridBlockItem.GLOBAL_STORAGES.get(id);
            proxxy.setDirty(true);
        }
    }

    @Override
    public void resized(int playerInventoryY, int lifeYStart, int lifeYEnd) {
        // The tracking lists are emptied first so that they hold only slots from this layout pass.
        // The base slots are placed 3 pixels lower than the custom slots, which use the unshifted
        // Y.
        craftingMatrixSlots.clear();
        diskSlots.clear();
        resourceSlots = new OmniResourceSlot[16];
        super.resized(playerInventoryY + 3, lifeYStart, lifeYEnd);
        buildCustomSlots(playerInventoryY);
        // Fills the new slots from the cached data, because every layout pass makes fresh, empty
        // filter slots.
        populateUiFromData(getDataClient());
    }

    @Override
    public EnergyInfo getEnergyInfo() {
        return energyInfo;
    }

    public void setActivenessListener(@Nullable Consumer<Boolean> activenessListener) {
        // Pass null to stop notifications.
        this.activenessListener = activenessListener;
    }

    private boolean isDisabledPlayerSlot(Slot slot) {
        // Matches by item and components, not by slot identity. Any slot holding a stack equal to
        // the referenced one counts, including another copy in the player inventory.
        return (disabledSlot != null && slot != null) &&
                ItemStack.isSameItemSameComponents(
                        disabledSlot.resolve(gridPlayer).get(),
                        slot.getItem()
                );
    }

    private void refreshEnergyInfoClient(Player player) {
        // The upgrade at index 3 sets the tier. For example, baseCapacity 1000 and tier 2 give
        // multiplier 3 and capacity 3000, and a lastStored of 3500 is clamped to 3000. The local
        // multiplier shadows the field and leaves it unchanged.
        int[] ups = getDataClient().getUpgrades();
        int energyTier = ups[3];
        int multiplier = 1 + energyTier;

        long capacity = baseCapacity * multiplier;
        long stored = Math.min(lastStored, capacity);

        energyInfo = EnergyInfo.forClient(player, stored, capacity);
        dirtyEnergy = true; // trigger UI update
    }

    @Override
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // Ignores all clicks until the initial data arrives, so placeholder slot contents cannot
        // be edited.
        if (awaitingInitialSync) {
            return;
        }
        // slotId can be outside the slot list, for example the vanilla -999 used for clicks
        // outside the window, so it is checked before indexing.
        if (slotId >= 0 && slotId < this.slots.size()) {
            Slot slot = this.slots.get(slotId);

            // Block pick/move/throw/shift/double-click/clone for the disabled-player slot
            if (isDisabledPlayerSlot(slot)) return;
        }

        super.clicked(slotId, button, type, player);
        // Rebuilt after every client click, since the click may have changed the energy upgrade in
        // slot 3.
        if (player.level().isClientSide) refreshEnergyInfoClient(player);

        if (slotId >= 0 && slotId < this.slots.size()) {
            Slot clicked = this.slots.get(slotId);
            if (clicked instanceof OmniUpgradeSlot) {

                // The container slot index equals the upgrade index, because upgrade slot i is
                // built on container slot i.
                int idx = clicked.getContainerSlot();
                int amount = clicked.getItem().isEmpty() ? 0 : clicked.getItem().getCount();

                // Block mode: the server writes the count to the block entity only when it
                // differs, while the client just sends UpdateUpgrades.
                if (this.upgradeContainer instanceof UpgradeCountContainer) {
                    if (!player.level().isClientSide()) {
                        if (this.craftingGrid instanceof InWorldOmniGrid) {
                            InWorldOmniGrid world = (InWorldOmniGrid)this.craftingGrid;
                            OmniCommandData d = world.getBlockEntity().getOmniData();
                            int[] up = d.getUpgrades();
                            if (up[idx] != amount) {
                                up[idx] = amount;
                                d.setUpgrades(up);
                                world.getBlockEntity().updateOmniController(d);
                                world.getBlockEntity().setChanged();
                                this.dataClient = d;
                            }
                        }
                    } else {
                        Platform.INSTANCE.sendPacketToServer(new UpdateUpgrades(idx, amount));
                    }
                } else {
                    // Item mode: only the server writes the count, into the item.
                    if(!player.level().isClientSide()){
                        syncUpgradeDataItemModeImmediate(idx,amount);
                    }

                }
                // Records the count just handled so that sendUpgradeDeltasToServerIfClient does
                // not send it again.
                if (idx >= 0 && idx < this.lastCommittedUpgradeCounts.length) {
                    this.lastCommittedUpgradeCounts[idx] = amount;
                }
                this.broadcastChanges();
            }
        }
    }

    @Override
    public void onActiveChanged(boolean newActive) {
        super.onActiveChanged(newActive);
        if (activenessListener != null) {
            // Forwards the new state only after the base class has handled it.
            activenessListener.accept(newActive);
        }
    }
    public void setDataClient(OmniCommandData dataClient) {
        this.dataClient = dataClient;
    }

    public OmniCommandData getDataClient()  {
        // Never returns null: a missing object or missing upgrades are replaced by four zero
        // counts, and the change is made on the cached object itself.
        if(dataClient == null){
            dataClient = new OmniCommandData();
            dataClient.setUpgrades(new int[]{0,0,0,0});
        }
        else if (dataClient.getUpgrades() == null){
            dataClient.setUpgrades(new int[]{0,0,0,0});
        }
        return dataClient;
    }


    @Override
    public void broadcastChanges(){
        super.broadcastChanges();
        // Energy changes are detected only for a server player; the client gets its values from
        // those updates.
        if(playerInventory.player instanceof ServerPlayer) {
            energyInfo.detectChanges();
        }
    }

    public long[] getStorageInfoClient() {
        return this.storageInfoClient;
    }
    public void setStorageInfoClient(long[] v) {
        this.storageInfoClient = v;
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        // Double-click collection skips the slot holding the referenced item and the result slot,
        // so neither is gathered into the cursor.
        if (isDisabledPlayerSlot(slot)) return false;
        if (slot instanceof CraftingGridResultSlot) return false;
        return super.canTakeItemForPickAll(stack, slot);
    }

    @Override
    public ItemStack quickMoveStack(Player actor, int slotIndex) {
        Slot slot = getSlot(slotIndex);

        // On the server, shift-clicking a filled result slot crafts through onQuickCraft and hands
        // the output to the grid. Returning EMPTY tells the vanilla shift-click loop that nothing
        // more is left to move.
        if (!actor.level().isClientSide() && slot instanceof CraftingGridResultSlot resultSlot) {
            if (resultSlot.hasItem()) {
                ItemStack craftedStack = resultSlot.onQuickCraft(actor);
                craftingGrid.acceptQuickCraft(actor, craftedStack);
                return ItemStack.EMPTY;
            }
        }

        return super.quickMoveStack(actor, slotIndex);
    }

    @Override
    public void removed(Player player) {
        // On the server, the matrix is copied into disk slots 8..16 and the upgrade counts are
        // saved before the base class closes the menu.
        if (!player.level().isClientSide()) {
            SaveCraftingMatrix();
            flushUpgradeStateOnClose(player);
        }
        super.removed(player);
    }
    private void flushUpgradeStateOnClose(Player player) {
        // Counts are read from the visible slots. In item mode they go into the item, its proxy
        // and the transfer cache. If the item cannot be resolved nothing is saved, and the
        // block-mode branch is skipped as well.
        int[] counts = readUpgradeCountsFromUi();

        // Item mode: resolve the Omni item and persist there
        if (disabledSlot != null) {
            Optional<ItemStack> resolved = disabledSlot.resolve(player);
            if (resolved.isPresent() && !resolved.get().isEmpty()) {
                ItemStack item = resolved.get();
                OmniCommandData data = item.get(DataComponents.INSTANCE.CData());
                if (data == null) data = new OmniCommandData();
                data.setUpgrades(counts);
                item.set(DataComponents.INSTANCE.CData(), data);
                updateProxyFromItem(item, data);
                OmniGridBlockItem.UpdatePlayerTransferCache(item, player.level());
                this.dataClient = data;
            }
            return;
        }
        // Block mode: persist to the block entity
        if (this.craftingGrid instanceof InWorldOmniGrid) {
            // Block mode: the counts are written into the block entity's data, which is then
            // pushed to the controller and marked changed.
            InWorldOmniGrid world = (InWorldOmniGrid) this.craftingGrid;
            OmniCommandData d = world.getBlockEntity().getOmniData();
            d.setUpgrades(counts);
            world.getBlockEntity().updateOmniController(d);
            world.getBlockEntity().setChanged();
            this.dataClient = d;
        }
    }
    public List<ToggleableSlot> getCraftingMatrixSlots() {
        return craftingMatrixSlots;
    }

    public void clearClient(boolean toPlayerInventory) {
        // Client half of clearing; the server handles the packet, and clear does the work there.
        Platform.INSTANCE.sendPacketToServer(new CraftingGridClearPacket(toPlayerInventory));
    }

    public void clear(boolean toPlayerInventory) {
        craftingGrid.clearMatrix(gridPlayer, toPlayerInventory);
    }

    public MutableResourceList getAvailableListForRecipeTransfer() {
        // Adds network, matrix and player inventory counts together. For example, 10 stone in the
        // network, 3 in the matrix and 64 in the inventory make 77 available.
        MutableResourceList available = getRepository().copyBackingList();
        addContainerToList(craftingGrid.getCraftingMatrix(), available);
        addContainerToList(gridPlayer.getInventory(), available);
        return available;
    }

    private void addContainerToList(Container container, MutableResourceList available) {
        // Empty stacks are skipped; each non-empty stack adds its full count under its item
        // resource.
        for (int i = 0; i < container.getContainerSize(); ++i) {
            ItemStack stack = container.getItem(i);
            if (!stack.isEmpty()) {
                available.add(ItemResource.ofItemStack(stack), stack.getCount());
            }
        }
    }

    @Nullable
    @Override
    protected ResourceKey getResourceForAutocraftableHint(Slot slot) {
        // Items in the matrix and result slots are looked up by their own item resource; all other
        // slots use the base rule.
        if (slot.container == craftingGrid.getCraftingMatrix() || slot.container == craftingGrid.getCraftingResult()) {
            return ItemResource.ofItemStack(slot.getItem());
        }
        return super.getResourceForAutocraftableHint(slot);
    }

    @Override
    public boolean isLargeSlot(Slot slot) {
        // The result slot is drawn as a large slot.
        return slot.container == craftingGrid.getCraftingResult() || super.isLargeSlot(slot);
    }

    /**
     * Does nothing when craftingGrid is not an OmniGrid.
     */
    public void spread() {
        if (craftingGrid instanceof OmniGrid) {
            ((OmniGrid) craftingGrid).spreadItems();
        }
    }

    public void balance() {
        if (craftingGrid instanceof OmniGrid) {
            ((OmniGrid) craftingGrid).balanceItems();
        }
    }
    /**
     * true asks the server to spread items, false asks it to balance them.
     */
    public void spreadPacket(boolean spread) {
        if (spread) {
            Platform.INSTANCE.sendPacketToServer(new CraftingGridSpreadPacket());
        } else {
            Platform.INSTANCE.sendPacketToServer(new CraftingGridBalancePacket());
        }
    }

    public void depositPacket(boolean deposit, ItemStack filter) {
        LOGGER.debug("Deposit to network client {}", deposit);
        // Client half; the server runs depositItems when the packet arrives.
        Platform.INSTANCE.sendPacketToServer(new ItemTransferPacket(deposit, filter));
    }

    public void depositItems(boolean deposit, ItemStack item) {
        // Casts without a check, so this is only meant for the server grid.
        OmniGrid c =((OmniGrid)craftingGrid);

            LOGGER.debug("Deposit to network server {}", deposit);
            c.depositItems(gridPlayer, deposit, item);

    }

    public void transferRecipe(List<List<ItemResource>> recipe) {
        LOGGER.debug("Transferring recipe!");
        this.craftingGrid.transferRecipe(gridPlayer, recipe);
    }

    public void filterBasedOnCraftingMatrixItems() {
        // The matrix items are captured once, at call time; later matrix changes show up only if
        // this is called again. The filter in place before is kept for the restore.
        Set<ItemResource> craftingMatrixItems = getCraftingMatrixItems();
        filterBeforeFilteringBasedOnCraftingMatrixItems = getRepository().setFilterAndSort(
                (view, resource) -> resource instanceof ItemGridResource itemResource && craftingMatrixItems.contains(
                        itemResource.getItemResource()));
    }

    private Set<ItemResource> getCraftingMatrixItems() {
        // A set, so a resource that fills several matrix slots is counted once.
        Set<ItemResource> craftingMatrixItems = new HashSet<>();
        for (int i = 0; i < craftingGrid.getCraftingMatrix().getContainerSize(); ++i) {
            ItemStack craftingMatrixStack = craftingGrid.getCraftingMatrix().getItem(i);
            if (!craftingMatrixStack.isEmpty()) {
                craftingMatrixItems.add(ItemResource.ofItemStack(craftingMatrixStack));
            }
        }
        return craftingMatrixItems;
    }

    public void stopFilteringBasedOnCraftingMatrixItems() {
        // Does nothing if matrix filtering is not on.
        if (filterBeforeFilteringBasedOnCraftingMatrixItems == null) {
            return;
        }
        getRepository().setFilterAndSort(filterBeforeFilteringBasedOnCraftingMatrixItems);
        this.filterBeforeFilteringBasedOnCraftingMatrixItems = null;
    }

    /**
     * Loads disk slot i+8 into matrix slot i; for example, the centre slot 4 reads disk slot 12.
     */
    public void UpdateCraftingMatrix(){

        for (int i = 0; i < 9; i++) {
            craftingMatrixSlots.get(i).set(diskInventory.getItem(i+8));
        }
    }
    /**
     * Reverse of UpdateCraftingMatrix, saving the matrix into disk slots 8..16.
     */
    public void SaveCraftingMatrix(){
        for (int i = 0; i < 9; i++) {
            diskInventory.setItem(i+8, craftingMatrixSlots.get(i).getItem());
        }
    }

    /**
     * This covers the eight disk slots and also the three marked filter slots, which sit on
     * diskInventory as well.
     */
    protected boolean canTransferSlot(final Slot slot) {
        // Slots of the disk inventory never take part in transfers
        return slot.container != diskInventory;
    }

    public void onChanged(ResourceKey resource, long change, @Nullable TrackedResource trackedResource) {
        // Only platform resource keys are sent, and only to a server player; on the client this
        // does nothing.
        if (resource instanceof PlatformResourceKey platformResource) {
            if (playerInventory.player instanceof ServerPlayer sp) {
                S2CPackets.sendGridUpdate(sp, platformResource, change, trackedResource);
            }
        }
    }

    public void changeResource() {
        // Before the first sync, this only repeats the request.
        if (awaitingInitialSync) {
            // still waiting for the initial data, ask the server again
            if (FMLEnvironment.dist.isClient()) {
                Platform.INSTANCE.sendPacketToServer(new RequestOmniDataSync());
            }
            return;
        }
        // loadedSlots is held false while the cached counts are rewritten and set true once the
        // request is sent.
        loadedSlots=false;
        int[] counts = getDataClient().getUpgrades();
        // A null array or one shorter than four is replaced with zeros before it is indexed.
        if (counts == null || counts.length < 4) counts = new int[]{0,0,0,0};

        // Block mode: the cached counts are replaced with what the slots show before the fresh
        // snapshot is requested.
        if (this.upgradeContainer instanceof UpgradeCountContainer) {
            for (int i = 0; i < 4; i++) {
                ItemStack is = upgradeContainer.getItem(i);
                counts[i] = is.isEmpty() ? 0 : is.getCount();
            }
            getDataClient().setUpgrades(counts);
        }
        // Ask the server for a fresh snapshot
        if (FMLEnvironment.dist.isClient()) {
            Platform.INSTANCE.sendPacketToServer(new RequestOmniDataSync());
        }
        loadedSlots=true;
    }
    public void syncSlot(int index) {
        // Copies the slot's resource into the cached command. Only the client sends UpdateCommand;
        // index is the 0..15 command index from the slot listener.
        if (!loadedSlots) return;
        PlatformResourceKey res = resourceSlots[index].getResource();
        OmniCommand cmd = getDataClient().commands[index];
        cmd.setResource(res);
        if(FMLEnvironment.dist.isClient()) {
            LOGGER.debug("Updating slot {} with resource {}", index, res);
            Platform.INSTANCE.sendPacketToServer(new UpdateCommand(index, cmd));
        }
    }

    public void syncUpgrade(int index){
        // Block mode only; it sends the slot's current count, 0 when the slot is empty, for the
        // server to persist.
        if (!loadedSlots) return;
        if (!(this.upgradeContainer instanceof UpgradeCountContainer)) return;

        ItemStack s = upgradeContainer.getItem(index);
        int amount = s.isEmpty() ? 0 : s.getCount();
        Platform.INSTANCE.sendPacketToServer(new UpdateUpgrades(index, amount));
    }

    // Fill upgrade slots on the server side from the item being used
    // If cmdFromOpener carries upgrade counts, they take precedence over the item's data
    private void loadUpgradesIntoContainerFromItemServer(@Nullable OmniCommandData cmdFromOpener) {
        // Optimistic path: opener already knows target upgrade counts
        int[] counts = null;
        // The source of counts follows this order: the opener's data first, then the referenced
        // item's component, then four zeros. An array shorter than four is passed over, so a
        // three-element opener array falls through to the item. Each array is cloned, so writes
        // through counts never reach the source.
        if (cmdFromOpener != null && cmdFromOpener.getUpgrades() != null) {
            counts = cmdFromOpener.getUpgrades().clone();
        }
        if ((counts == null || counts.length < 4) && this.disabledSlot != null) {
            // Fallback: read from Omni item on server
            Optional<ItemStack> resolved = this.disabledSlot.resolve(this.gridPlayer);
            if (resolved.isPresent() && !resolved.get().isEmpty()) {
                OmniCommandData dc = resolved.get().get(DataComponents.INSTANCE.CData());
                if (dc != null && dc.getUpgrades() != null) {
                    counts = dc.getUpgrades().clone();
                }
            }
        }

        if (counts == null || counts.length < 4) counts = new int[]{0,0,0,0};
        // The chosen counts become the cached upgrades before the slots are filled, keeping the
        // two in step.
        getDataClient().setUpgrades(counts);

        for (int i = 0; i < 4; i++) {
            ItemStack s = switch (i) {
                case 0 -> counts[i] > 0 ? new ItemStack(com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getSpeedUpgrade(), counts[i]) : ItemStack.EMPTY;
                case 1 -> counts[i] > 0 ? new ItemStack(com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getStackUpgrade(), counts[i]) : ItemStack.EMPTY;
                case 2 -> counts[i] > 0 ? new ItemStack(com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getRangeUpgrade(), counts[i]) : ItemStack.EMPTY;
                case 3 -> counts[i] > 0 ? new ItemStack(Items.INSTANCE.getOmniEnergy(), counts[i]) : ItemStack.EMPTY;
                default -> ItemStack.EMPTY;
            };
            upgradeContainer.setItem(i, s);
        }
        upgradeContainer.setChanged();
    }

    public void onSyncDataReceived(OmniCommandData synced) {
        // The order matters here. The slots are filled while loadedSlots is still false on the
        // first sync, so their listeners send nothing back. Only then are the waiting flag cleared
        // and the edit paths enabled.
        this.dataClient = synced;
        populateUiFromData(synced);
        // copyOf pads a shorter array with zeros, so {1,2} becomes {1,2,0,0}.
        this.lastCommittedUpgradeCounts = java.util.Arrays.copyOf(synced.getUpgrades(), 4);
        awaitingInitialSync = false;
        this.loadedSlots = true;
    }

    public void populateFromData(OmniCommandData syncedData) {
        // Only non-null resources are applied, so a command without one leaves the slot's previous
        // filter. This differs from populateUiFromData, which also applies null.
        for (int i = 0; i < 16; i++) {
            PlatformResourceKey res = syncedData.commands[i].getResource();
            if (res != null && resourceSlots[i] != null) {
                resourceSlots[i].setFilter(res);
            }
        }
    }
    private boolean isCommandIndex(int index) {
        // Valid command indices are 0..15, the length of resourceSlots.
        return index >= 0 && index < resourceSlots.length;
    }

    public void clearTarget(int index){
        // Item mode clears the command's block target in the item's component and refreshes the
        // proxy, the cache and the UI. If the item cannot be resolved, execution continues to the
        // block-mode call.
        if (!isCommandIndex(index)) return;
        OmniGrid c =((OmniGrid)craftingGrid);
        //Item Mode
        if(disabledSlot != null) {
            Optional<ItemStack> resolved = this.disabledSlot.resolve(this.gridPlayer);
            if (resolved.isPresent() && !resolved.get().isEmpty()) {
                ItemStack item = resolved.get();
                OmniCommandData data = item.get(DataComponents.INSTANCE.CData());
                data.blockTargets[index]=null;//update target
                item.set(DataComponents.INSTANCE.CData(), data);
                updateProxyFromItem(item, data);
                OmniGridBlockItem.UpdatePlayerTransferCache(item,gridPlayer.level());
                dataClient = data;
                populateUiFromData(data);
                gridPlayer.getInventory().setChanged();
                gridPlayer.containerMenu.broadcastChanges();
                return;
            }
        }
        ((InWorldOmniGrid) c).clearData(index);
    }
    public void syncDataSlotServer(int index, OmniCommand command){
        // A null command clears only the resource and keeps the rest of the existing command; a
        // non-null command replaces the entry at that index.
        if (!isCommandIndex(index)) return;
        OmniGrid c =((OmniGrid)craftingGrid);
        if(disabledSlot != null) {
            Optional<ItemStack> resolved = this.disabledSlot.resolve(this.gridPlayer);
            // Item mode: if the referenced stack cannot be resolved, nothing is written.
            if (!resolved.isPresent() || resolved.get().isEmpty()) {
                return;
            }
            ItemStack item = resolved.get();
            OmniCommandData data = item.get(DataComponents.INSTANCE.CData());
            if (data == null) data = new OmniCommandData();
            OmniCommand existing = data.commands[index];
            if (command == null) {
                existing.setResource(null);
            }
            else{
                data.commands[index] = command;
            }
            item.set(DataComponents.INSTANCE.CData(), data);
            //Network Update
            updateProxyFromItem(item, data);
            OmniGridBlockItem.UpdatePlayerTransferCache(item,gridPlayer.level());
            dataClient = data;
            populateUiFromData(data); // ensure UI reflects new command state if changed elsewhere
            gridPlayer.getInventory().setChanged();
            gridPlayer.containerMenu.broadcastChanges();
        }
        else {
            // Block mode: the block entity's own command object is changed and then passed to
            // SyncData.
            if (c instanceof InWorldOmniGrid) {
                InWorldOmniGrid world = (InWorldOmniGrid) c;
                if (command == null) {
                    world.getBlockEntity().getOmniData().commands[index].setResource(null);
                    world.SyncData(index, world.getBlockEntity().getOmniData().commands[index]);
                } else {
                    world.SyncData(index, command);
                }
            }
        }
    }
    private void syncUpgradeDataItemModeImmediate(int index,int amount){
        // the server applies the slot click itself; the client's copy of the item may be stale
        if (disabledSlot == null || gridPlayer.level().isClientSide()) return;
        // Negative amounts and indices outside 0..3 are ignored. Only the one index changes; the
        // other three counts keep their stored values.
        if (index < 0 || index >= upgradeSlots.length || amount < 0) return;
        Optional<ItemStack> resolved = this.disabledSlot.resolve(this.gridPlayer);
        if (resolved == null || resolved.isEmpty() || resolved.get().isEmpty()) {
            return;
        }
        // The item's component must already hold data here, as nothing replaces a missing value.
        ItemStack item = resolved.get();
        OmniCommandData data = item.get(DataComponents.INSTANCE.CData());
        int[] list = data.getUpgrades();
        list[index] = amount;
        data.setUpgrades(list);
        item.set(DataComponents.INSTANCE.CData(), data);
        updateProxyFromItem(item, data);
        OmniGridBlockItem.UpdatePlayerTransferCache(item,gridPlayer.level());
        dataClient = data;
        populateUiFromData(data); // ensure UI reflects new upgrade state if changed elsewhere
        gridPlayer.getInventory().setChanged();
        gridPlayer.containerMenu.broadcastChanges();

    }
    public void syncUpgradeData(int index, int amount) {
        // Same bounds as the item-mode write: index 0..3 and amount zero or more. In item mode the
        // proxy gets the new data and is put back into the map; the visible slot is not rewritten
        // there.
        if (index < 0 || index >= upgradeSlots.length || amount < 0) return;
        OmniGrid c =((OmniGrid)craftingGrid);
        LOGGER.debug("Updating upgrade slot {} with amount {}", index, amount);

        //Item Mode
        if(disabledSlot != null) {
            Optional<ItemStack> resolved = this.disabledSlot.resolve(this.gridPlayer);
            if (resolved != null && resolved.isPresent() && !resolved.get().isEmpty()) {
                ItemStack item = resolved.get();
                OmniCommandData data = item.get(DataComponents.INSTANCE.CData());
                //update target
                int[] list = data.getUpgrades();
                list[index] = amount;
                data.setUpgrades(list);
                item.set(DataComponents.INSTANCE.CData(), data);
                //Network Update
                int id = OmniGridBlockItem.getOrCreate(item);
                OmniItemProxxy proxxy = OmniGridBlockItem.GLOBAL_STORAGES.get(id);
                proxxy.setDirty(true);
                proxxy.setUpdatedData(data);
                OmniGridBlockItem.UpdatePlayerTransferCache(item,gridPlayer.level());
                OmniGridBlockItem.GLOBAL_STORAGES.put(id, proxxy);
                gridPlayer.getInventory().setChanged();
                gridPlayer.containerMenu.broadcastChanges();
                return;
            }
        }

        // Block Mode
        InWorldOmniGrid world = (InWorldOmniGrid) c;
        // Block mode: the count is persisted first, and then the matching slot is set to the same
        // count, or emptied when it is 0.
        OmniCommandData data = world.getBlockEntity().getOmniData();
        int[] list = data.getUpgrades();
        list[index] = amount;
        data.setUpgrades(list);
        world.getBlockEntity().updateOmniController(data);
        world.getBlockEntity().setChanged();

        // Keep the visible upgrade container and UI in sync
        ItemStack display = switch (index) {
            case 0 -> amount > 0 ? new ItemStack(com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getSpeedUpgrade(), amount) : ItemStack.EMPTY;
            case 1 -> amount > 0 ? new ItemStack(com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getStackUpgrade(), amount) : ItemStack.EMPTY;
            case 2 -> amount > 0 ? new ItemStack(com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getRangeUpgrade(), amount) : ItemStack.EMPTY;
            case 3 -> amount > 0 ? new ItemStack(Items.INSTANCE.getOmniEnergy(), amount) : ItemStack.EMPTY;
            default -> ItemStack.EMPTY;
        };
        upgradeContainer.setItem(index, display);
        upgradeContainer.setChanged();
        broadcastChanges();

    }
    public void syncDisableData(int index){
        // Flips the flag rather than setting it, so two identical requests cancel out: false
        // becomes true, then false again.
        if (!isCommandIndex(index)) return;
        OmniGrid c =((OmniGrid)craftingGrid);

        //Item Mode
        if(disabledSlot != null) {
            Optional<ItemStack> resolved = this.disabledSlot.resolve(this.gridPlayer);
            if (resolved != null && resolved.isPresent() && !resolved.get().isEmpty()) {
                ItemStack item = resolved.get();
                OmniCommandData data = item.get(DataComponents.INSTANCE.CData());
                data.disabledCommands[index] = !data.disabledCommands[index];
                item.set(DataComponents.INSTANCE.CData(), data);
                //Network Update
                int id = OmniGridBlockItem.getOrCreate(item);
                OmniItemProxxy proxxy = OmniGridBlockItem.GLOBAL_STORAGES.get(id);
                proxxy.setDirty(true);
                proxxy.setUpdatedData(data);
                OmniGridBlockItem.UpdatePlayerTransferCache(item,gridPlayer.level());
                OmniGridBlockItem.GLOBAL_STORAGES.put(id, proxxy);
                gridPlayer.getInventory().setChanged();
                gridPlayer.containerMenu.broadcastChanges();
                return;
            }
        }
        InWorldOmniGrid worldBlock = (InWorldOmniGrid) c;
        OmniCommandData data = worldBlock.getBlockEntity().getOmniData();
        // Same flip on the block entity's data, which is then pushed to the controller and marked
        // changed.
        data.disabledCommands[index] = !data.disabledCommands[index];
        worldBlock.getBlockEntity().updateOmniController(data);
        worldBlock.getBlockEntity().setChanged();
        broadcastChanges();
    }

    public void GiveAdvancement(Player p, int[] upgrades){
        LOGGER.debug("Advancements");
        // Only server players can be awarded.
        if (!(p instanceof ServerPlayer player)) return;
        LOGGER.debug("Advancement?");
        // Only exactly three of each upgrade qualifies: {3,3,3,3} awards, while {3,3,3,2} or a
        // longer array does not.
        int[] condition = new int[]{3,3,3,3};
        if(Arrays.equals(upgrades, condition)) {
            MinecraftServer server = player.getServer();
            if (server == null) return;

            ResourceLocation id = PCGIdentifierUtil.OmniIdentifier("omni_potent");
            AdvancementHolder adv = server.getAdvancements().get(id);
            if (adv == null) return;

            AdvancementProgress progress = player.getAdvancements().getOrStartProgress(adv);
            if (progress.isDone()) return; // already has it

            // Every remaining criterion is awarded, which completes the advancement in one call.
            for (String criteria : progress.getRemainingCriteria()) {
                player.getAdvancements().award(adv, criteria);
            }

        }
    }
    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        // Only upgrade container changes go on to the upgrade persistence path; other containers
        // get just the base handling.
        if (container == upgradeContainer) {
            onUpgradeContainerChanged();
        }
    }


    private int[] readUpgradeCountsFromUi() {
        // An empty slot counts as 0; otherwise the stack count is the upgrade count.
        int[] counts = new int[4];
        for (int i = 0; i < 4; i++) {
            ItemStack s = upgradeContainer.getItem(i);
            counts[i] = s.isEmpty() ? 0 : s.getCount();
        }
        return counts;
    }

    private boolean isBlockMode() {
        // Same test as isBlock: block mode means no referenced item.
        return this.disabledSlot == null;
    }
    private void sendUpgradeDeltasToServerIfClient(int[] newCounts) {
        // Sends from the client only and only in block mode. For example, last {1,0,0,0} and new
        // {1,2,0,1} send two packets, for indexes 1 and 3, and index 3 also rebuilds the client
        // energy info.
        if (!this.gridPlayer.level().isClientSide()) return; // server ignores here
        if (!isBlockMode()) return;                          // item mode handled locally

        // throttle drag events a bit
        if (!this.upgradeSendLimiter.tryAcquire()) return;

        for (int i = 0; i < 4; i++) {
            if (this.lastCommittedUpgradeCounts[i] != newCounts[i]) {
                Platform.INSTANCE.sendPacketToServer(new UpdateUpgrades(i, newCounts[i]));
                if(i==3)
                    refreshEnergyInfoClient(this.gridPlayer);
            }
        }
    }
    private void onUpgradeContainerChanged() {
        // Skipped until the initial data is loaded, so filling the slots from data is not
        // persisted again.
        if (!this.loadedSlots) return;

        int[] newCounts = readUpgradeCountsFromUi();

        // CLIENT SIDE → just request server to persist
        sendUpgradeDeltasToServerIfClient(newCounts);

        // SERVER persists
        if (this.upgradeContainer instanceof UpgradeCountContainer) {
            // Block mode on the server: the block entity is written only when the counts differ,
            // and a clone is stored so that later UI reads do not share the array.
            if (!this.gridPlayer.level().isClientSide() && this.craftingGrid instanceof InWorldOmniGrid) {
                InWorldOmniGrid world = (InWorldOmniGrid) this.craftingGrid;
                OmniCommandData data = world.getBlockEntity().getOmniData();
                if (!java.util.Arrays.equals(data.getUpgrades(), newCounts)) {
                    data.setUpgrades(newCounts.clone());
                    world.getBlockEntity().updateOmniController(data);
                    world.getBlockEntity().setChanged();
                    this.dataClient = data;
                }

            }
        } else {
            // Item mode on the server: the item's component is updated only when it exists and
            // differs, then the proxy and cache follow.
            if (!this.gridPlayer.level().isClientSide() && disabledSlot != null) {
                Optional<ItemStack> resolved = this.disabledSlot.resolve(this.gridPlayer);
                if (resolved != null && resolved.isPresent() && !resolved.get().isEmpty()) {
                    ItemStack item = resolved.get();
                    OmniCommandData data = item.get(DataComponents.INSTANCE.CData());
                    if (data != null && !java.util.Arrays.equals(data.getUpgrades(), newCounts)) {
                        data.setUpgrades(newCounts.clone());
                        item.set(DataComponents.INSTANCE.CData(), data);
                        updateProxyFromItem(item, data);
                        OmniGridBlockItem.UpdatePlayerTransferCache(item,gridPlayer.level());
                        this.dataClient = data;
                        this.gridPlayer.getInventory().setChanged();
                    }
                }
            }
        }
        // Recorded on both sides and in both modes, including when the client send was throttled.
        lastCommittedUpgradeCounts = newCounts;
        broadcastChanges();
    }

    public boolean isBlock() {
        return this.disabledSlot ==null;
    }

    public void recordDelta(ResourceKey key, long delta) {
        // Zero deltas are ignored and the rest are summed per key. For example, +5 then -2 leaves
        // 3, while +5 then -5 keeps an entry of 0 that is still flushed.
        if (delta == 0) return;
        pendingDeltas.merge(key, delta, Long::sum);
    }

    /**
     * Each summed delta goes out through onChanged with no tracked resource, and the map is
     * emptied afterwards.
     */
    public void flushDeltas() {
        if (pendingDeltas.isEmpty()) return;
        pendingDeltas.forEach((k, d) -> {
            onChanged(k, d, null);
        });
        pendingDeltas.clear();
    }

    private void updateProxyFromItem(ItemStack item, OmniCommandData data) {
        // A proxy missing from the map is created from the transfer cache and stored first, so the
        // data update and the dirty flag always have an object to act on.
        int id = OmniGridBlockItem.getOrCreate(item);
        OmniItemProxxy proxxy = OmniGridBlockItem.GLOBAL_STORAGES.get(id);
        if(proxxy == null){
            proxxy = OmniGridBlockItem.UpdatePlayerTransferCache(item,gridPlayer.level());
            OmniGridBlockItem.GLOBAL_STORAGES.put(id, proxxy);
        }
        proxxy.setUpdatedData(data);
        proxxy.setDirty(true);
    }

    public void UpdateEnergyCapacity(){
        // Derives the unmultiplied capacity from the full one. For example, lastCapacity 3000 and
        // two energy items give multiplier 3 and baseCapacity 1000; integer division makes 3001
        // give 1000 as well.
        multiplier = 1 + upgradeContainer.getItem(3).getCount();
        baseCapacity = (lastCapacity / multiplier);
    }
    private void populateUiFromData(OmniCommandData data) {
        if (upgradeContainer != null) {
            // Reads u[0] to u[3], so the data must carry at least four counts. Slot 3 is written
            // before the energy capacity is recomputed, because that calculation reads slot 3.
            int[] u = data.getUpgrades();
            upgradeContainer.setItem(0, u[0] > 0 ? new ItemStack(com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getSpeedUpgrade(), u[0]) : ItemStack.EMPTY);
            upgradeContainer.setItem(1, u[1] > 0 ? new ItemStack(com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getStackUpgrade(), u[1]) : ItemStack.EMPTY);
            upgradeContainer.setItem(2, u[2] > 0 ? new ItemStack(com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getRangeUpgrade(), u[2]) : ItemStack.EMPTY);
            upgradeContainer.setItem(3, u[3] > 0 ? new ItemStack(Items.INSTANCE.getOmniEnergy(), u[3]) : ItemStack.EMPTY);
            //Set energy capacity based on energy tier upgrade
            UpdateEnergyCapacity();

            upgradeContainer.setChanged();
        }
        if (resourceSlots != null && data.commands != null) {
            // Bounded by the shorter of the two arrays, and null resources clear a slot's filter.
            for (int i = 0; i < Math.min(resourceSlots.length, data.commands.length); i++) {
                if (resourceSlots[i] != null) {
                    resourceSlots[i].setFilter(data.commands[i].getResource());
                }
            }
        }
        broadcastChanges();
    }




    /**
     * Lays out the custom slots. With playerInventoryY 178, the matrix rows sit at y 111, 129 and
     * 147 and the result slot at 129. The command rows sit at 107, 125, 143 and 161, upgrades at x
     * 191 with y from 152 in steps of 18, disks at x -16 and -34, and marked filter slots at y
     * 131.
     */
    public void buildCustomSlots(int playerInventoryY){
        craftingMatrixSlots.clear();
        diskSlots.clear();
        markedContainerFilterSlots.clear();
        Arrays.fill(upgradeSlots, null);

        // The command block starts at 36 below this base, that is playerInventoryY minus 71.
        int slotYBase = playerInventoryY-Y_OFFSET_BETWEEN_PLAYER_INV_AND_MATRIX-38;
        // Crafting matrix
        for(int y = 0; y < 3; y++) {
            for(int x = 0; x < 3; x++) {
                int sx = 20 + x * 18;
                int sy = playerInventoryY-Y_OFFSET_BETWEEN_PLAYER_INV_AND_MATRIX+ y * 18+2;
                // The matrix slot index x + y * 3 gives row-major order, matching the list index.
                ToggleableSlot s = (ToggleableSlot) addSlot(new ToggleableSlot(craftingGrid.getCraftingMatrix(), x + y * 3, sx, sy));
                craftingMatrixSlots.add(s);
            }
        }
        result = (CraftingGridResultSlot) this.addSlot(new CraftingGridResultSlot(
                gridPlayer,
                craftingGrid,
                103,
                playerInventoryY-Y_OFFSET_BETWEEN_PLAYER_INV_AND_MATRIX+ 18+2
        ));
        //Add Disk Slots
        for(int i = 0; i < 4; i++) {
            // The first column, at x -16, holds disk slots 0..3 and the second, at x -34, holds
            // 4..7, each row 18 pixels apart.
            getDiskSlots().add(this.addSlot(ValidatedSlot.forStorageContainer(this.diskInventory, i, -16, 4 + (18 * i))));
            getDiskSlots().add(this.addSlot(ValidatedSlot.forStorageContainer(this.diskInventory, i+4, -34, 4 + (18 * i))));

        }
        // Add upgrade slots
        for (int i = 0; i < 4; i++) {
            final int idx = i;
            // Captured when the slot is built, so the listener keeps the mode the container had at
            // layout time.
            final boolean isCountBacked = (this.upgradeContainer instanceof UpgradeCountContainer);

            OmniUpgradeSlot u = new OmniUpgradeSlot(
                    getUpgradeContainer(), // counts or simple, based on current mode
                    i,
                    191,
                    152 + (18 * i),
                    slot -> {
                        // Block mode sends the count to the server. Item mode updates the cached
                        // counts and then persists to the item, a step that returns at once on the
                        // client.
                        if (isCountBacked) {
                            syncUpgrade(idx);
                        } else {
                            // Read the amount currently shown in the slot after it updates
                            ItemStack s = upgradeContainer.getItem(idx);
                            int amount = s.isEmpty() ? 0 : s.getCount();

                            // Update client's cached data so populateUiFromData keeps it visible
                            int[] up = getDataClient().getUpgrades();
                            up[idx] = amount;
                            getDataClient().setUpgrades(up);

                            // Persist to the disabled-player item immediately
                            syncUpgradeDataItemModeImmediate(idx, amount);
                        }
                    }
            );
            upgradeSlots[i] = u;
            addSlot(u);
        }
        for (int i = 0; i < 3; i++) {
            // Marked filter slots use disk inventory slots 17, 18 and 19.
            MarkedContainerFilterSlot marked = new MarkedContainerFilterSlot(diskInventory, (i+17), 72 + (i * 18), 131);
            markedContainerFilterSlots.add(marked);
            addSlot(marked);
        }

        // A fresh 16-entry filter container is made for each layout; the slots get their filters
        // afterwards from populateUiFromData.
        ResourceContainer commands = ResourceContainerImpl.createForFilter(16);
        resourceSlots = new OmniResourceSlot[16];
        int counter = 0;
        for (int i = 0; i < 4; i++) {
            for (int o = 0; o < 4; o++) {
                OmniResourceSlot s = (OmniResourceSlot) addSlot(new OmniResourceSlot(
                        commands,
                        counter,                         // command index (0..15)
                        net.minecraft.network.chat.Component.literal("Left-Click to Configure\n").withStyle(ChatFormatting.GREEN)
                                .append(net.minecraft.network.chat.Component.literal("Right-Click to Clear").withStyle(ChatFormatting.YELLOW)),
                        135 + (o * 18),                 // screen x
                        slotYBase + (18 * i) + 36,      // screen y
                        ResourceSlotType.FILTER,
                        c -> {
                            // The slot's data index is its 0..15 command index, so edits go to the
                            // matching command.
                            final int idx = c.getDataIndex();  // 0..15 command index
                            syncSlot(idx);                      // syncs the filter of this command
                        }
                ));
                resourceSlots[counter] = s;
                counter++;
            }
        }
        // Defaults to the player's position only when nothing has set it yet.
        if (blockPos == null) blockPos = gridPlayer.blockPosition();
    }
}
