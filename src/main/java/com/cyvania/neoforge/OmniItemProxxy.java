/*
 * Presents a list of Refined Storage storages, looked up by UUID in the level's storage
 * repository, as one NeoForge item handler, and also holds the upgrade settings and task list
 * built from command data. Slots are the storages' getAll() entries laid end to end in UUID order.
 * The list is rebuilt on every call, so getSlots, getStackInSlot and extractItem agree on an index
 * only while the storages are unchanged between calls. Inserts fill the storages in that same UUID
 * order. The constructor turns the enabled entries among sixteen commands into OmniGridTask
 * objects, merging duplicates. The static compressor crafts matching items into their compressed
 * forms inside each storage and reports the net changes to an open grid menu.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.storage.SerializableStorage;
import com.refinedmods.refinedstorage.common.api.support.resource.PlatformResourceKey;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.IItemHandler;

import oshi.util.tuples.Pair;

public class OmniItemProxxy implements IItemHandler {
    private int amount = 1;
    public int activeTasks = 0;

    public boolean isIdle() {
        return idle;
    }


    public int taskIndex = 0;
    public int taskTimer = 0;

    public void setIdle(boolean idle) {
        this.idle = idle;
    }

    private boolean idle = false;

    public List<UUID> getUuids() {
        return uuids;
    }

    public void setUuids(List<UUID> uuids) {
        this.uuids = uuids;
    }

    private List<UUID> uuids = new ArrayList<UUID>();
    public Level level;

    public int getSpeed() {
        return speed;
    }

    /**
     * The amount is set in the constructor from the stacked upgrade and is 1 when there is none;
     * setAmount overrides it.
     */
    public int getAmount() {
        return amount;
    }

    public List<PlatformResourceKey> getFilterItems() {
        return filterItems;
    }

    public void setFilterItems(List<PlatformResourceKey> filterItems) {
        this.filterItems = filterItems;
    }

    public List<PlatformResourceKey> filterItems = new ArrayList<PlatformResourceKey>();

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    private int speed = 0;

    public int getRange() {
        return range;
    }

    public float drain = 0f;

    public void setRange(int range) {
        this.range = range;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public int energy = 0;
    private int range = 0;



    /**
     * Returns the stacked upgrade level, not a count of stored stacks; getStackCount gives that
     * count.
     */
    public int getStacks() {
        return stacked;
    }

    private boolean isDirty = false;

    // Setter for amount
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public ArrayList<OmniGridTask> getCachedTasks() {
        return cachedTasks;
    }

    public void setCachedTasks(ArrayList<OmniGridTask> cachedTasks) {
        this.cachedTasks = cachedTasks;
    }

    public ArrayList<OmniGridTask> cachedTasks = new ArrayList<OmniGridTask>();
    /**
     * Set through setUpdatedData and handed out by getCachedData, which clears the dirty flag.
     */
    private OmniCommandData updatedData;
    public boolean expensiveTask = false;

    // --- Setter ---
    public void setStacked(int stacked) {
        this.stacked = stacked;
    }

    private int stacked = 0;

    /**
     * Upgrades are read by index: 0 speed, 1 stacked, 2 range, 3 energy. data must hold at least
     * four upgrades and sixteen commands and disabled flags. cachedTasks is still the fresh empty
     * list from its initializer when this body runs, so tasks only merge with tasks made earlier
     * in this loop.
     */
    public OmniItemProxxy(List<PlatformResourceKey>  stacks, List<UUID> uuids, OmniCommandData data, List<ItemStack> containers, Level level) {
        this.uuids = uuids;
        this.level = level;
        this.stacked = data.getUpgrades()[1];
        this.speed = data.getUpgrades()[0];
        this.filterItems = stacks;
        this.range = data.getUpgrades()[2];
        this.energy  = data.getUpgrades()[3];
        // With stacked upgrade n above 0 the amount is 64 × 4^(n−1): 1 gives 64, 2 gives 256, 3
        // gives 1024.
        if(stacked > 0) {
            amount = 64 * (int) Math.pow(4, stacked - 1);
        }
        for(int i = 0;i < 16;i++) {
            if(!data.disabledCommands[i]) {
                // A null resource becomes an empty Optional, so commands without a resource still
                // match each other below.
                Optional<PlatformResourceKey> resOpt = Optional.ofNullable(data.commands[i].getResource());
                int actionIndex = data.commands[i].getAction();
                int directionIndex = data.commands[i].getTarget();
                int typeIndex = data.commands[i].getMode();

                OmniGridTask existing = null;
                // Commands with equal resource, action, target and mode collapse into one task
                // whose repeat count grows. Inverted and linked flags are not compared, so the
                // first such command's flags are kept.
                for (OmniGridTask t : cachedTasks) {
                    if (Objects.equals(t.resource, resOpt) &&
                            t.action.ordinal() == actionIndex &&
                            t.direction.ordinal() == directionIndex &&
                            t.type.ordinal() == typeIndex) {
                        existing = t;
                        break;
                    }
                }
                if (existing != null) {
                    existing.repeat++;
                } else {
                    OmniGridTask newTask = new OmniGridTask(resOpt, actionIndex, directionIndex, typeIndex, data.commands[i].isInverted(), data.commands[i].isLinked());
                    // Only player and player-container tasks get the container stacks.
                    if(newTask.playerContainer || newTask.player) {
                        newTask.containers = containers;
                    }
                    if(newTask.isBlockTarget) {
                        newTask.blockTarget = data.getBlockTarget(newTask.blockTargetIndex);
                        // Block targets reach 6 blocks plus 6 per range upgrade, e.g. range 2
                        // gives 18.
                        newTask.range = 6 + data.getUpgrades()[2] * 6;
                    }
                    cachedTasks.add(newTask);
                }
            }
        }

    }

    public boolean isDirty() {
        return isDirty;
    }

    public void setDirty(boolean dirty) {
        isDirty = dirty;
    }

    /**
     * Reading clears the dirty flag; setUpdatedData does not touch the flag, so marking goes
     * through setDirty.
     */
    public OmniCommandData getCachedData() {
        setDirty(false);
        return (updatedData);
    }

    public void setUpdatedData(OmniCommandData updatedData) {

        this.updatedData = updatedData;
    }



    /**
     * Compresses matching items in the given storages using crafting recipes.
     * Converts items matched by the task into their compressed forms (e.g., 9 ingots to a block).
     *
     * @param storages        List of storages to operate on
     * @param omniGridTask    Task whose filter decides which items are compressed
     * @param maxCompressions Limit on total compression operations
     * @param player          Player whose level supplies the recipes
     * @return                Total number of compressed items inserted
     */
    public static int compressItemsInStorages(List<SerializableStorage> storages, OmniGridTask omniGridTask, int maxCompressions, Player player) {
        // Returns 0 at once for an empty storage list or a budget of zero or less; the budget
        // counts crafts, not items.
        if (storages.isEmpty() || maxCompressions <= 0) return 0;

        Level level = player.level();
        int totalCompressed = 0;

        for (SerializableStorage storage : storages) {
            // Iterate over all ResourceAmount instances in the storage
            List<ResourceAmount> allResources = new ArrayList<>(storage.getAll());
            // Iterating a snapshot copy lets the loop extract from and insert into this storage
            // while walking a fixed list.
            for (ResourceAmount ra : allResources) {
                // Only process items (not fluids or energy)
                if (ra.resource() instanceof ItemResource) {
                    ItemResource resource = (ItemResource) ra.resource();
                    ItemStack baseStack = resource.toItemStack();

                    if (!OmniGridResourceHandler.matchesTask(baseStack, omniGridTask)) {
                        continue;
                    }

                    // Try 3x3 crafting first, fallback to 2x2
                    ItemStack result3x3 = TransferUtils.get3x3CraftingResult(level, baseStack);
                    ItemStack result;
                    // recipeInputSize is the number of input items one craft takes: 9 for a 3x3
                    // recipe, 4 for a 2x2 one.
                    int recipeInputSize = 9;
                    if (!result3x3.isEmpty()) {
                        result = result3x3;
                    } else {
                        ItemStack result2x2 = TransferUtils.get2x2CraftingResult(level, baseStack);
                        if (!result2x2.isEmpty()) {
                            result = result2x2;
                            recipeInputSize = 4;
                        } else {
                            continue; // No valid recipe found
                        }
                    }

                    // Calculate max possible compressions
                    int maxPossibleCompressions = (int) ra.amount() / recipeInputSize;
                    // E.g. 20 ingots with a 9-input recipe allow 2 crafts, capped by the remaining
                    // budget.
                    int compressions = Math.min(maxPossibleCompressions, maxCompressions);

                    if (compressions <= 0) continue;

                    // Extract compressions * recipeInputSize items from storage
                    int itemsToExtract = compressions * recipeInputSize;
                    // The storage may give back less than asked; integer division below keeps only
                    // whole crafts.
                    long extracted = storage.extract(resource, itemsToExtract, Action.EXECUTE, Actor.EMPTY);
                    if (extracted <= 0) continue;

                    // How many compressions did we actually extract?
                    int actualCompressions = (int) (extracted / recipeInputSize);

                    // Prepare the compressed result
                    ItemStack compressed = result.copy();
                    // The output count is one craft's result times the crafts paid for, e.g. 2
                    // crafts of a one-block recipe give 2 blocks.
                    compressed.setCount(compressed.getCount() * actualCompressions);

                    // Insert the compressed item into the same storage
                    long inserted = storage.insert(ItemResource.ofItemStack(compressed), compressed.getCount(), Action.EXECUTE, Actor.EMPTY);
                    // Undo what did not fit: take back a partial result and return the uncompressed items
                    long done = inserted / result.getCount();
                    // done is the number of whole crafts whose output fit. Example: 4 results per
                    // craft, 3 crafts, 10 inserted gives done 2, so 2 stray outputs are taken back
                    // and inserted ends at 8.
                    inserted -= storage.extract(ItemResource.ofItemStack(result), inserted - done * result.getCount(), Action.EXECUTE, Actor.EMPTY);
                    // Inputs beyond done crafts are put back, including leftovers that never
                    // filled a craft. E.g. 13 extracted for a 9-input recipe with done 1 puts 4
                    // back, leaving extracted at 9.
                    extracted -= storage.insert(resource, extracted - done * recipeInputSize, Action.EXECUTE, Actor.EMPTY);

                    // Deltas are recorded only when the player's open menu is an omni grid menu:
                    // consumed inputs as a negative change, inserted outputs as a positive one.
                    if(actualCompressions > 0 && player.containerMenu instanceof AbstractOmniGridContainerMenu menu) {
                        menu.recordDelta(resource, -extracted);
                        menu.recordDelta(ItemResource.ofItemStack(compressed), inserted);
                    }
                    // The total counts output items inserted, not crafts.
                    totalCompressed += inserted;

                    // Track compressions
                    maxCompressions -= actualCompressions;
                    if (maxCompressions <= 0) return totalCompressed;
                }
            }
        }
        return totalCompressed;
    }

    /**
     * Storages whose UUID is not in the repository are skipped, and a null level gives 0.
     */
    public int getStackCount() {
        int total = 0;
        if(level == null) {
            return 0;
        }
        for(UUID diskUuid : this.getUuids()) {
            Optional<SerializableStorage> optStorage =
                    RefinedStorageApi.INSTANCE.getStorageRepository(level).get(diskUuid);
            if(optStorage.isPresent()) {
                total += RefinedStorageApi.INSTANCE.getStorageRepository(level).get(diskUuid).get().getAll().size();
            }
        }
        return total;
    }


    @Override
    public int getSlots() {
        // The slot count is the number of stored resource entries, so it changes as types are
        // added or emptied.
        return getStackCount();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        // Get all items across all managed storages
        List<ResourceAmount> resources = new ArrayList<>();
        for (UUID diskUuid : this.getUuids()) {
            Optional<SerializableStorage> optStorage =
                    RefinedStorageApi.INSTANCE.getStorageRepository(level).get(diskUuid);
            if (optStorage.isPresent()) {
                resources.addAll(RefinedStorageApi.INSTANCE.getStorageRepository(level).get(diskUuid).get().getAll());
            }
        }

        // Out-of-range slots, zero amounts and non-item entries read as empty. Otherwise the stack
        // carries the whole stored amount, which can exceed a normal stack size.
        if (slot < resources.size()) {
            ResourceAmount res = resources.get(slot);
            if (res.amount() > 0 && res.resource() instanceof ItemResource) {
                ItemResource itemRes = (ItemResource) res.resource();
                return itemRes.toItemStack().copyWithCount((int) res.amount());
            }
        }
        return ItemStack.EMPTY;
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        // The slot argument is ignored; the stack is spread over the storages in UUID order.
        if (stack == null || stack.isEmpty()) return ItemStack.EMPTY;
        // With no storages or no level, the caller's own stack is returned, meaning nothing was
        // accepted.
        if (this.uuids == null || this.uuids.isEmpty() || this.level == null) return stack;

        ItemResource resource = ItemResource.ofItemStack(stack);
        long remaining = stack.getCount();
        Action action = simulate ? Action.SIMULATE : Action.EXECUTE;

        for (UUID diskUuid : uuids) {
            Optional<SerializableStorage> optStorage = RefinedStorageApi.INSTANCE.getStorageRepository(level).get(diskUuid);
            if (optStorage.isEmpty()) continue;
            SerializableStorage storage = optStorage.get();

            // In simulation, remaining still falls by each storage's simulated amount, so later
            // storages are offered only the rest.
            long inserted = storage.insert(resource, remaining, action, Actor.EMPTY);
            if (inserted > 0) {
                remaining -= inserted;
                if (remaining <= 0) return ItemStack.EMPTY; // Fully inserted
            }
        }
        // Return remainder as a new ItemStack
        ItemStack leftover = stack.copy();
        // A partial insert returns a copy holding the leftover, e.g. 64 offered and 40 stored
        // returns 24.
        leftover.setCount((int) remaining);
        return leftover;
    }


    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        // Amounts of zero or less, no storages or no level extract nothing.
        if (uuids == null || uuids.isEmpty() || level == null || amount <= 0) return ItemStack.EMPTY;

        // Compose a global mapping (UUID, ResourceAmount) by slot
        List<Pair<UUID, ResourceAmount>> indexed = new ArrayList<>();
        // Builds the same UUID-ordered index as getStackInSlot. Each pair keeps its owning disk,
        // so extraction touches only that one storage.
        for (UUID diskUuid : uuids) {
            Optional<SerializableStorage> opt = RefinedStorageApi.INSTANCE.getStorageRepository(level).get(diskUuid);
            if (opt.isEmpty()) continue;
            SerializableStorage storage = opt.get();
            for (ResourceAmount res : storage.getAll()) {
                indexed.add(new Pair<>(diskUuid, res));
            }
        }
        if (slot < 0 || slot >= indexed.size()) return ItemStack.EMPTY;

        Pair<UUID, ResourceAmount> pair = indexed.get(slot);
        UUID targetDisk = pair.getA();
        ResourceAmount res = pair.getB();

        if (!(res.resource() instanceof ItemResource itemRes)) return ItemStack.EMPTY;

        // Find associated storage
        Optional<SerializableStorage> optStorage = RefinedStorageApi.INSTANCE.getStorageRepository(level).get(targetDisk);
        if (optStorage.isEmpty()) return ItemStack.EMPTY;
        SerializableStorage storage = optStorage.get();

        long available = res.amount();
        // Takes the smaller of the recorded amount and the request, e.g. 100 stored and 64 asked
        // gives 64.
        long toExtract = Math.min(available, amount);
        Action action = simulate ? Action.SIMULATE : Action.EXECUTE;
        long extracted = storage.extract(itemRes, toExtract, action, Actor.EMPTY);

        if (extracted <= 0) return ItemStack.EMPTY;

        // The stack carries what the storage actually gave, which may be less than asked.
        ItemStack result = itemRes.toItemStack();
        result.setCount((int) extracted);
        return result;
    }

    @Override
    public int getSlotLimit(int slot) {
        // A fixed limit for every slot, not taken from any storage's capacity.
        return 9999;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack itemStack) {
        // Accept any non-empty stack
        return !itemStack.isEmpty();
    }
}
