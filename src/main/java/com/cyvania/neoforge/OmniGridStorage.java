/*
 * Wraps a Refined Storage root storage built from a list of disk storages and moves items and
 * fluids between it and the world. The int-returning insert and extract helpers turn the simulate
 * flag into an Action and call the root storage with a fixed PlayerActor, and the higher routines
 * work through them. findItems scans the blocks around a position one slice per call and hands
 * each item handler to transferItems, which pulls into the storage, pushes out of it, or visits
 * the task's block targets through doItemTransferLoop. maintainItemsBlockForm uses the same loop
 * to hold each target at a set count, while compressItems, collectItemsFromGround and
 * transferFluids handle crafting, dropped items and fluids. State is shared through the cached
 * availableItems list, which the push paths and compressItems read and the push paths prune, and
 * through OmniGridTask fields that carry cached containers, scan position, cooldowns and block
 * targets between calls.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.storage.StateTrackedStorage;
import com.refinedmods.refinedstorage.api.storage.Storage;
import com.refinedmods.refinedstorage.api.storage.StorageState;
import com.refinedmods.refinedstorage.api.storage.root.RootStorageImpl;
import com.refinedmods.refinedstorage.common.api.storage.PlayerActor;
import com.refinedmods.refinedstorage.common.support.resource.FluidResource;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("all")
class OmniGridStorage {
    /**
     * Aggregates every disk storage given to the constructor or AddStorage; the inserts and
     * extracts in this class reach it through getRootStorage.
     */
    private final RootStorageImpl rootStorage;

    /**
     * Returns the live list rather than a copy, so changes made by the caller show up in getState
     * and getStateBySlot.
     */
    public List<Storage> getDiskStorage() {
        return diskStorage;
    }

    /**
     * Swaps the list read by getState and getStateBySlot; the sources already added to the root
     * storage are not changed by this call.
     */
    public void setDiskStorage(List<Storage> diskStorage) {
        this.diskStorage = diskStorage;
    }

    /**
     * Kept in the order the sources were added, which is the order getStateBySlot indexes.
     */
    private List<Storage> diskStorage = new ArrayList<Storage>();
    private static final Logger LOGGER = LoggerFactory.getLogger(OmniGridStorage.class);

    // Cached item/fluid lists for quick lookup.
    private java.util.List<net.minecraft.world.item.ItemStack> availableItems = new ArrayList<>();
    /**
     * Filled alongside availableItems by UpdateResourceLists. availableItems is the list that the
     * push paths and compressItems search, and the push paths drop entries from it once the
     * storage has none of that item left.
     */
    private java.util.List<net.minecraft.world.level.material.Fluid> availableFluids = new ArrayList<>();
    private ItemStack[] cachedPlayerItems = new ItemStack[16];

    public int getCachedSpeed() {
        return cachedSpeed;
    }

    public void setCachedSpeed(int cachedSpeed) {
        this.cachedSpeed = cachedSpeed;
    }

    private int cachedSpeed = 0;

    public boolean isStacked() {
        return stacked;
    }

    public void setStacked(boolean stacked) {
        this.stacked = stacked;
    }

    private boolean stacked = false;

    /**
     * Copies the given list, so later changes to the caller's list do not reach this object. Each
     * storage is registered as a source before the caches are built.
     */
    OmniGridStorage(List<Storage> diskStorage) {
        rootStorage = new RootStorageImpl();
        this.diskStorage = new ArrayList<>();
        for (Storage s : diskStorage) {
            rootStorage.addSource(s);
            this.diskStorage.add(s);
        }
        // Needs every source registered first, since it reads the root storage's combined
        // contents.
        UpdateResourceLists();
    }

    // Adds new storage object into the root storage and the disk storage list.
    public void AddStorage(Storage s) {
        // Does not touch availableItems or availableFluids, so an item held only in the new
        // storage is not offered by the push paths until the caches include it.
        rootStorage.addSource(s);
        this.diskStorage.add(s);
    }

    // Builds cached item and fluid lists from the contents of the root storage.
    public void UpdateResourceLists() {
        // Appends one entry per resource reported by getAll, without clearing the lists first;
        // resources that are neither items nor fluids are skipped.
        for (ResourceAmount resource : getRootStorage().getAll()) {
            if (resource.resource() instanceof ItemResource item) {
                availableItems.add(item.toItemStack());
            } else if (resource.resource() instanceof FluidResource fluid) {
                availableFluids.add(fluid.fluid());
            }
        }
    }

    /**
     * Returns the state of the first StateTrackedStorage in diskStorage, skipping nulls and other
     * storage types, or null when there is none.
     */
    StorageState getState() {
        for (Storage storage : diskStorage) {
            if (storage != null && storage instanceof StateTrackedStorage state) {
                return state.getState();
            }
        }

        return null;
    }

    /**
     * Returns null when the index is past the end, or when the storage in that slot is null or not
     * state-tracked; for a list of 2, index 2 gives null.
     */
    StorageState getStateBySlot(int index) {
        if (diskStorage.size() > index) {
            Storage storage = diskStorage.get(index);
            if (storage != null && storage instanceof StateTrackedStorage state) {
                return state.getState();
            }
        }

        return null;
    }

    /** @noinspection UnstableApiUsage*/
    public net.minecraft.world.item.ItemStack retrieveItem(net.minecraft.world.item.ItemStack stack, int amount, boolean simulate) {
        // A zero or negative amount returns the empty stack without touching the storage.
        if (amount <= 0) return net.minecraft.world.item.ItemStack.EMPTY;
        Action action = Action.EXECUTE;

        if (simulate) action = Action.SIMULATE;

        // The extracted long is cast to int and applied to a copy of the given stack, so the
        // caller's stack keeps its count. Extracting nothing yields a count of 0, which ItemStack
        // treats as empty.
        return stack.copyWithCount((int)getRootStorage().extract(ItemResource.ofItemStack(stack), amount, action, new PlayerActor("None")));
    }

    /** @noinspection UnstableApiUsage*/
    public FluidStack retrieveFluid(Fluid fluid, int amount, boolean simulate) {
        // Unlike retrieveItem there is no check on amount here; the result carries the given fluid
        // with whatever amount the root storage extracted.
        Action action = Action.EXECUTE;

        if (simulate) action = Action.SIMULATE;

        return new FluidStack(fluid, (int)getRootStorage().extract(new FluidResource(fluid), amount, action, new PlayerActor("None")));
    }

    /** @noinspection UnstableApiUsage*/
    public int extractItem(net.minecraft.world.item.ItemStack stack, int amount, boolean simulate) {
        // Returns how many items the root storage extracted, or would extract when simulating. The
        // stack's own count is not used; amount alone sets the request.
        Action action = Action.EXECUTE;

        if (simulate) action = Action.SIMULATE;

        return (int)getRootStorage().extract(ItemResource.ofItemStack(stack), amount, action, new PlayerActor("None"));
    }

    /** @noinspection UnstableApiUsage*/
    public int insertItem(net.minecraft.world.item.ItemStack stack, int amount, boolean simulate) {
        // Returns the amount accepted, which can be below amount when the storage is full;
        // storeCompressed simulates first so it can size the real insert.
        Action action = Action.EXECUTE;

        if (simulate) action = Action.SIMULATE;

        return (int)getRootStorage().insert(ItemResource.ofItemStack(stack), amount, action, new PlayerActor("None"));
    }

    /** @noinspection UnstableApiUsage*/
    public int extractFluid(FluidStack fluid, int amount, boolean simulate) {
        // Matches only on the stack's fluid; the FluidStack's own amount is not used.
        Action action = Action.EXECUTE;

        if (simulate) action = Action.SIMULATE;

        return (int)getRootStorage().extract(new FluidResource(fluid.getFluid()), amount, action, new PlayerActor("None"));
    }

    /** @noinspection UnstableApiUsage*/
    public int extractFluid(Fluid fluid, int amount, boolean simulate) {
        Action action = Action.EXECUTE;

        if (simulate) action = Action.SIMULATE;

        return (int)getRootStorage().extract(new FluidResource(fluid), amount, action, new PlayerActor("None"));
    }

    /** @noinspection UnstableApiUsage*/
    public int insertFluid(Fluid fluid, int amount, boolean simulate) {
        // transferFluids calls this after a simulated drain, passing the drained fluid rather than
        // the task's fluid.
        Action action = Action.EXECUTE;

        if (simulate) action = Action.SIMULATE;

        return (int)getRootStorage().insert(new FluidResource(fluid), amount, action, new PlayerActor("None"));
    }

    /**
     * Returns the number of items moved this call, stopping at the first container that yields
     * any. The container cached from the last success is tried first; otherwise one twentieth of
     * the cube around pos is scanned. The slice position, cached container and cooldown are kept
     * in the task between calls.
     */
    public int findItems(Level level, BlockPos pos, @Nullable BlockEntity blockEntity, OmniGridTask task, int radius, int amountLimit, int process, Player player) {
        if (blockEntity == null) return 0;
        int totalTransferred = 0;
        // Every container in the scan is opened from this one side, which is also the side
        // remembered for the cached container.
        Direction checkDirection = task.mcDirection != null ? task.mcDirection : Direction.UP;

        // The cached container is dropped on any miss: its block entity is gone, it has no item
        // handler, or nothing moved. The slice scan below then runs in the same call.
        if (task.lastContainer != null && task.lastContainerDirection != null) {
            BlockEntity cachedBE = level.getBlockEntity(task.lastContainer);

            if (cachedBE != null) {
                IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, task.lastContainer, cachedBE.getBlockState(), cachedBE, task.lastContainerDirection);

                if (handler != null) {
                    // Always pulls into the storage, using the level of the block entity passed
                    // in. When the task has a block target, transferItems ignores this handler and
                    // works its targets instead.
                    int transferred = transferItems(handler, true, task, amountLimit, process, blockEntity.getLevel(), player);
                    TransferUtils.VisibleEffect(level, task.lastContainer, transferred > 0);

                    // A hit returns at once without advancing containerRotation, so the scan
                    // resumes at the same slice if the cache later misses.
                    if (transferred > 0) {
                        totalTransferred += transferred;
                        return totalTransferred;
                    } else {
                        task.lastContainer = null;
                        task.lastContainerDirection = null;
                    }
                } else {
                    task.lastContainer = null;
                    task.lastContainerDirection = null;
                }
            } else {
                task.lastContainer = null;
                task.lastContainerDirection = null;
            }
        }

        // The search cube is split into 20 slices and one slice is scanned per call. For radius 2:
        // size 5, 125 blocks, slices of 7, so rotation 3 scans linear indices 21 to 27.
        int size = radius * 2 + 1;
        int totalBlocks = size * size * size;
        // Rounds up so that 20 slices cover the whole cube. For radius 1 the cube has 27 blocks
        // and slices of 2, so rotation 13 scans only index 26, and rotations 14 to 19 start past
        // the end and scan nothing.
        int sliceSize = Math.max(1, (totalBlocks + 19) / 20);
        int startIndex = task.containerRotation * sliceSize;
        int endIndex = Math.min(startIndex + sliceSize, totalBlocks);

        for (int linearIndex = startIndex; linearIndex < endIndex; ++linearIndex) {
            // Reconstruct dx, dy, dz from the linear index
            int xOffset = (linearIndex % size) - radius;
            // x changes fastest, then y, then z. For radius 2 and index 27: x is 27 % 5 - 2 = 0, y
            // is (27 / 5) % 5 - 2 = -2, and z is (27 / 25) % 5 - 2 = -1.
            int yOffset = ((linearIndex / size) % size) - radius;
            int zOffset = ((linearIndex / (size * size)) % size) - radius;
            BlockPos targetPos = pos.offset(xOffset, yOffset, zOffset);

            // The center block reuses the block entity passed in, so its own inventory is scanned
            // like any neighbour.
            BlockEntity targetBE = targetPos.equals(pos) ? blockEntity : level.getBlockEntity(targetPos);

            // Blocks the player cannot interact with from checkDirection are skipped, even when
            // they hold items.
            if (targetBE != null && InteractionUtils.canInteractWithBlock(player, level, targetPos, checkDirection)) {
                IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, targetPos, level.getBlockState(targetPos), targetBE, checkDirection);

                if (handler != null) {
                    int transferred = transferItems(handler, true, task, amountLimit, process, blockEntity.getLevel(), player);
                    TransferUtils.VisibleEffect(level, targetPos, transferred > 0);

                    if (transferred > 0) {
                        totalTransferred += transferred;
                        // The container and side are cached and the cooldown is cleared, so the
                        // next call goes straight back to this container.
                        task.lastContainer = targetPos;
                        task.lastContainerDirection = checkDirection;
                        task.cooldown = 0;
                        return totalTransferred;
                    }
                }
            }
        }

        // Reached only when the whole slice moved nothing; the rotation wraps from 19 back to 0.
        task.containerRotation = (task.containerRotation + 1) % 20;

        // Finishing slice 19 with no transfer gives the task a cooldown of 100 before the sweep
        // starts over.
        if (task.containerRotation == 0) {
            task.cooldown = 100;
        }

        return totalTransferred;
    }

    /**
     * Crafts one matching stored item into its compressed form and returns the number of input
     * items used by the outputs that were stored. The 3x3 recipe is chosen over the 2x2 recipe
     * when both exist.
     */
    public int compressItems(Level level, OmniGridTask task, int amountLimit) {
        if (task == null || amountLimit <= 0) return 0;

        // Find the first matching stack that can be compressed with 2x2 or 3x3 crafting
        net.minecraft.world.item.ItemStack inputStack = null;
        // Candidates come only from availableItems, and the first that matches the task and has
        // either recipe is taken; a copy is kept so the cached stack is not changed.
        for (net.minecraft.world.item.ItemStack candidate : availableItems) {
            if (!OmniGridResourceHandler.matchesTask(candidate, task)) continue;

            if (!TransferUtils.get2x2CraftingResult(level, candidate).isEmpty() || !TransferUtils.get3x3CraftingResult(level, candidate).isEmpty()) {
                inputStack = candidate.copy();
                break;
            }
        }
        if (inputStack == null || inputStack.isEmpty()) return 0;

        // 3x3 CRAFTING
        net.minecraft.world.item.ItemStack result3x3 = TransferUtils.get3x3CraftingResult(level, inputStack);
        // When a 3x3 result exists but fewer than 9 items are stored, the method returns 0 here
        // and does not fall back to the 2x2 recipe.
        if (!result3x3.isEmpty()) {
            int itemsPerOutput = 9;
            int maxItemsNeeded = amountLimit * itemsPerOutput;

            int simulated = extractItem(inputStack, maxItemsNeeded, true);
            if (simulated < itemsPerOutput) return 0;

            // amountLimit caps crafts, not items. With amountLimit 4 and 30 stored, the simulation
            // asks for 36 and gets 30, so 3 crafts run and 27 items are extracted.
            int possibleOutputs = Math.min(simulated / itemsPerOutput, amountLimit);
            extractItem(inputStack, possibleOutputs * itemsPerOutput, false);

            return storeCompressed(inputStack, result3x3, possibleOutputs, itemsPerOutput);
        }

        // 2x2 CRAFTING
        net.minecraft.world.item.ItemStack result2x2 = TransferUtils.get2x2CraftingResult(level, inputStack);
        if (!result2x2.isEmpty()) {
            // The same steps with 4 items per craft: amountLimit 4 and 10 stored gives 2 crafts
            // and 8 items extracted.
            int itemsPerOutput = 4;
            int maxItemsNeeded = amountLimit * itemsPerOutput;

            int simulated = extractItem(inputStack, maxItemsNeeded, true);
            if (simulated < itemsPerOutput) return 0;

            int possibleOutputs = Math.min(simulated / itemsPerOutput, amountLimit);
            extractItem(inputStack, possibleOutputs * itemsPerOutput, false);

            return storeCompressed(inputStack, result2x2, possibleOutputs, itemsPerOutput);
        }

        return 0;
    }

    // Stores the outputs of the crafts; the inputs of the crafts whose outputs the storage has no
    // room for go back.
    private int storeCompressed(ItemStack inputStack, ItemStack result, int crafts, int itemsPerOutput) {
        // Works on a copy so the recipe result itself is not changed.
        ItemStack compressedStack = result.copy();
        compressedStack.setCount(crafts * result.getCount());
        // Whole crafts that fit come from integer division of the simulated insert. With 3 crafts
        // of a 3x3 recipe yielding 1 and room for 2, refused is 1, so 9 inputs go back, 2 outputs
        // are stored, and 18 is returned. With a yield of 4 and room for 9, only 2 crafts fit.
        int refused = crafts - insertItem(compressedStack, compressedStack.getCount(), true) / result.getCount();
        if (refused > 0) insertItem(inputStack, refused * itemsPerOutput, false);
        compressedStack.shrink(refused * result.getCount());
        // When nothing fits, all the inputs have already gone back and 0 is reported.
        if (compressedStack.isEmpty()) return 0;

        int inserted = insertItem(compressedStack, compressedStack.getCount(), false);
        // The division runs first, so a partial group of outputs counts for nothing.
        return inserted / result.getCount() * itemsPerOutput;
    }

    /**
     * Inserts dropped item entities that match the task and lie inside the cube of blocks around
     * pos, and returns the number of items moved. amountLimit caps each entity, not the total.
     */
    public int collectItemsFromGround(Level level, BlockPos pos, OmniGridTask task, int radius, int amountLimit, int process) {
        int totalTransferred = 0;

        Vec3 min = new Vec3(pos.getX() - radius, pos.getY() - radius, pos.getZ() - radius);
        // The +1 makes the box reach the far face of the outermost blocks, so radius 1 covers x
        // from pos.x - 1 up to pos.x + 2.
        Vec3 max = new Vec3(pos.getX() + radius + 1, pos.getY() + radius + 1, pos.getZ() + radius + 1);
        AABB searchBox = new AABB(min, max);

        int transfers = 3;
        int transfersDone = 0;
        // The break below fires only once transfersDone passes this value, so process 1 gives a
        // limit of 6 and stops after the seventh entity that gave up items.
        transfers += (process * 3);

        List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, searchBox);

        for (ItemEntity itemEntity : items) {
            net.minecraft.world.item.ItemStack stack = itemEntity.getItem();
            if (stack.isEmpty() || !OmniGridResourceHandler.matchesTask(stack, task)) continue;

            int inserted = insertItem(stack, Math.min(stack.getCount(), amountLimit), false);
            if (inserted > 0) {
                // getItem returns the entity's own stack, so shrinking it leaves the rest on the
                // ground; an entity whose stack is emptied is discarded.
                stack.shrink(inserted);
                TransferUtils.VisibleEffect(level, itemEntity.blockPosition(), true);
                if (stack.isEmpty()) itemEntity.remove(Entity.RemovalReason.DISCARDED);
                totalTransferred += inserted;
                transfersDone += 1;
                if (transfersDone > transfers) break;
            }
        }

        return totalTransferred;
    }

    /**
     * Returns the number of items moved. With a block target the cap argument is not used and each
     * cached target goes through doItemTransferLoop. Otherwise cap is worked for up to process
     * passes, each moving from or into one slot, stopping at the first pass that moves nothing.
     */
    public int transferItems(IItemHandler cap, boolean pull, OmniGridTask task, int amountLimit, int process, Level level, Player player) {
        if (amountLimit <= 0) return 0;
        if (!task.canDoTask) return 0;

        // If we're transferring to a block target
        if (task.isBlockTarget) {
            int transferredTotal = 0;
            // With linked containers the target list is discovered on first use and kept in the
            // task; without linking it holds only the task's blockTarget.
            if (task.linkContainer && (task.cacheBlockTargets == null || task.cacheBlockTargets.isEmpty())) {
                task.cacheBlockTargets = TransferUtils.discoverLinkedBlockTargets(level, task.blockTarget);
            }

            if (task.cacheBlockTargets == null || task.cacheBlockTargets.isEmpty()) {
                if (task.linkContainer) {
                    task.cacheBlockTargets = TransferUtils.discoverLinkedBlockTargets(level, task.blockTarget);
                } else {
                    task.cacheBlockTargets = new ArrayList<>();
                    task.cacheBlockTargets.add(task.blockTarget);
                }
            }

            if (task.cacheBlockTargets != null && !task.cacheBlockTargets.isEmpty()) {
                // Each target is given the full amountLimit, so the sum can pass it before the
                // check at the end of the loop stops it.
                for (OmniBlockTarget bt : task.cacheBlockTargets) {
                    if (bt == null) continue;

                    BlockPos pos = bt.getPosition();
                    Direction dir = bt.getDirection();

                    BlockEntity be = level.getBlockEntity(pos);
                    BlockState bs = level.getBlockState(pos);

                    if (be == null) continue;
                    IItemHandler targetCap = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, bs, be, dir);
                    if (targetCap == null) continue;

                    int moved = doItemTransferLoop(targetCap, pull, task, amountLimit, process);
                    TransferUtils.VisibleEffect(level, bt.getPosition(), moved > 0);
                    transferredTotal += moved;

                    if (transferredTotal >= amountLimit) break;
                }

                return transferredTotal;
            }

            // No targets could be found
            task.cooldown = 5;
            // Reached when discovery left the list null or empty, after the task is given a
            // cooldown of 5.
            return 0;
        }

        // Cap Cannot Be Null For Below:
        if (cap == null) return 0;

        // process 0 or 1 gives one pass. process 3 gives up to three, each moving up to
        // amountLimit, so at most three times amountLimit in all.
        int passes = process >= 2 ? process : 1;
        int transferred = 0;

        for (int pass = 0; pass < passes; ++pass) {
            boolean movedSomething = false;

            // PULL
            if (pull) {
                for (int slot = 0; slot < cap.getSlots(); ++slot) {
                    // The simulation sizes the move. The storage takes the items before the real
                    // extraction, and then only as many as it accepted are taken from the slot.
                    net.minecraft.world.item.ItemStack simulated = cap.extractItem(slot, amountLimit, true);
                    if (simulated.isEmpty()) continue;

                    if (!OmniGridResourceHandler.matchesTask(simulated, task)) continue;

                    int inserted = insertItem(simulated, simulated.getCount(), false);
                    if (inserted <= 0) continue;

                    int extracted = cap.extractItem(slot, inserted, false).getCount();
                    if (extracted > 0) {
                        transferred += extracted;
                        task.lastSuccessfulSlot = slot;
                        movedSomething = true;
                        // One slot per pass: after a success, the next pass starts again at slot
                        // 0.
                        break;
                    }
                }
            } else {
                // PUSH
                net.minecraft.world.item.ItemStack filterStack = availableItems.stream()
                        .filter(candidate -> OmniGridResourceHandler.matchesTask(candidate, task))
                        .findFirst()
                        .orElse(net.minecraft.world.item.ItemStack.EMPTY);
                // Only the first cached item matching the task is pushed; when there is no match,
                // nothing moves.
                if (filterStack.isEmpty()) {
                    break;
                }

                int simulatedCount = extractItem(filterStack, amountLimit, true);
                if (simulatedCount <= 0) {
                    // Removes every cached stack of that item, so later calls move on to the next
                    // match.
                    availableItems.removeIf(item -> net.minecraft.world.item.ItemStack.isSameItem(item, filterStack));
                    break;
                }

                ItemStack toInsert = filterStack.copy();
                toInsert.setCount(simulatedCount);

                // The handler receives the items for real before the storage gives them up, and
                // the storage is then drained by the amount the slot took.
                for (int slot = 0; slot < cap.getSlots(); ++slot) {
                    net.minecraft.world.item.ItemStack remainder = cap.insertItem(slot, toInsert, false);
                    int inserted = simulatedCount - remainder.getCount();
                    if (inserted > 0) {
                        int extracted = extractItem(filterStack, inserted, false);
                        if (extracted > 0) {
                            transferred += extracted;
                            task.lastSuccessfulSlot = slot;
                            movedSomething = true;
                            break;
                        }
                    }
                }
            }

            if (!movedSomething) break;
        }

        return transferred;
    }

    // Runs the pull/push loop for a single IItemHandler
    private int doItemTransferLoop(IItemHandler cap, boolean pull, OmniGridTask task, int amountLimit, int process) {
        // Runs the same pull and push steps as the cap branch of transferItems, but without its
        // checks on amountLimit, canDoTask and a null handler, so callers must pass a non-null
        // handler.
        int passes = process >= 2 ? process : 1;
        int transferred = 0;

        for(int pass = 0; pass < passes; ++pass) {
            boolean movedSomething = false;
            if (pull) {
                for(int slot = 0; slot < cap.getSlots(); ++slot) {
                    net.minecraft.world.item.ItemStack simulated = cap.extractItem(slot, amountLimit, true);
                    if (!simulated.isEmpty() && OmniGridResourceHandler.matchesTask(simulated, task)) {
                        int inserted = insertItem(simulated, simulated.getCount(), false);
                        if (inserted > 0) {
                            int extracted = cap.extractItem(slot, inserted, false).getCount();
                            if (extracted > 0) {
                                transferred += extracted;
                                task.lastSuccessfulSlot = slot;
                                movedSomething = true;
                                break;
                            }
                        }
                    }
                }
            } else {
                // PUSH
                net.minecraft.world.item.ItemStack filterStack = availableItems.stream()
                        .filter(candidate -> OmniGridResourceHandler.matchesTask(candidate, task))
                        .findFirst()
                        .orElse(net.minecraft.world.item.ItemStack.EMPTY);
                if (filterStack.isEmpty()) {
                    break;
                }

                int simulatedCount = extractItem(filterStack, amountLimit, true);
                if (simulatedCount <= 0) {
                    availableItems.removeIf(item -> net.minecraft.world.item.ItemStack.isSameItem(item, filterStack));
                    break;
                }

                ItemStack toInsert = filterStack.copy();
                toInsert.setCount(simulatedCount);

                for (int slot = 0; slot < cap.getSlots(); ++slot) {
                    net.minecraft.world.item.ItemStack remainder = cap.insertItem(slot, toInsert, false);
                    int inserted = simulatedCount - remainder.getCount();
                    if (inserted > 0) {
                        int extracted = extractItem(filterStack, inserted, false);
                        if (extracted > 0) {
                            transferred += extracted;
                            task.lastSuccessfulSlot = slot;
                            movedSomething = true;
                            break;
                        }
                    }
                }
            }

            if (!movedSomething) {
                break;
            }
        }

        return transferred;
    }

    /**
     * Moves items so that each target, or the single cap, holds task.maintainAmount of matching
     * items, and returns the number of items moved. The desired count applies to each target
     * separately, and amountLimit caps the move at each target, not the total.
     */
    public int maintainItemsBlockForm(IItemHandler cap, OmniGridTask task, int amountLimit, int process, Level level, Player player) {
        if (task == null || !task.canDoTask) return 0;

        int desiredCount = task.maintainAmount;
        int transferredTotal = 0;

        // HANDLE BLOCK TARGETS
        if (task.isBlockTarget) {
            LOGGER.debug("[MaintainItems] Begin maintain for block targets. LinkContainer={}, CacheEmpty={}",
                    task.linkContainer,
                    task.cacheBlockTargets == null || task.cacheBlockTargets.isEmpty());

            // A cached list is reused as it is; otherwise it is discovered when linking is on, or
            // set to blockTarget alone.
            if (task.cacheBlockTargets != null && !task.cacheBlockTargets.isEmpty()) {
                LOGGER.debug("[MaintainItems] Cached targets already present: {}",
                        task.cacheBlockTargets.stream().map(bt -> bt != null ? bt.getPosition().toShortString() : "null").toList());
            } else if (task.linkContainer) {
                task.cacheBlockTargets = TransferUtils.discoverLinkedBlockTargets(level, task.blockTarget);
                LOGGER.debug("[MaintainItems] Discovered {} linked targets for {}",
                        task.cacheBlockTargets != null ? task.cacheBlockTargets.size() : 0,
                        task.blockTarget.getPosition());
            } else {
                task.cacheBlockTargets = new ArrayList<>();
                task.cacheBlockTargets.add(task.blockTarget);
                LOGGER.debug("[MaintainItems] Using single direct target {}", task.blockTarget.getPosition());
            }

            for (OmniBlockTarget bt : task.cacheBlockTargets) {
                if (bt == null) {
                    LOGGER.warn("[MaintainItems] Encountered null OmniBlockTarget in cache!");
                    continue;
                }

                BlockPos pos = bt.getPosition();
                Direction dir = bt.getDirection();
                BlockEntity be = level.getBlockEntity(pos);
                BlockState bs = level.getBlockState(pos);

                LOGGER.debug("[MaintainItems] Checking target {} ({}) dir={}", pos, bs.getBlock(), dir);

                if (be == null) {
                    LOGGER.debug("[MaintainItems] Skipping {} — no block entity found", pos);
                    continue;
                }

                // Restrict to range
                if (player.blockPosition().distSqr(pos) > (task.range * task.range)) {
                    // Reached when the squared distance from the player's block exceeds range
                    // squared. Range 8 allows 64, so a target 9 blocks away along one axis (81) is
                    // skipped.
                    LOGGER.debug("[MaintainItems] Skipping {} — out of range (range={}, dist={})",
                            pos, task.range, Math.sqrt(player.blockPosition().distSqr(pos)));
                    continue;
                }

                if (!InteractionUtils.canInteractWithBlock(player, level, pos, dir)) {
                    LOGGER.debug("[MaintainItems] Skipping {} — player cannot interact from {}", pos, dir);
                    continue;
                }

                IItemHandler targetCap = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, bs, be, dir);
                if (targetCap == null) {
                    LOGGER.debug("[MaintainItems] Skipping {} — no IItemHandler on {}", pos, bs.getBlock());
                    continue;
                }

                // Count matching items
                int totalInTarget = 0;
                // Counts across every slot, so the total can come from several stacks.
                for (int i = 0; i < targetCap.getSlots(); i++) {
                    net.minecraft.world.item.ItemStack stack = targetCap.getStackInSlot(i);
                    if (!stack.isEmpty() && OmniGridResourceHandler.matchesTask(stack, task)) {
                        totalInTarget += stack.getCount();
                    }
                }

                LOGGER.debug("[MaintainItems] Target {} has {} matching items (desired={})",
                        pos, totalInTarget, desiredCount);

                // Balance logic. One pass, as every pass may move up to the whole difference.
                if (totalInTarget > desiredCount) {
                    // With one pass, doItemTransferLoop pulls from a single slot, so a surplus
                    // spread over several slots can take several calls to clear. For example,
                    // desired 64, 100 present and amountLimit 16 gives a pull of 16.
                    int toPull = Math.min(totalInTarget - desiredCount, amountLimit);
                    LOGGER.debug("[MaintainItems] Pulling {} items from {}", toPull, pos);
                    transferredTotal += doItemTransferLoop(targetCap, true, task, toPull, 1);
                } else if (totalInTarget < desiredCount) {
                    int toPush = Math.min(desiredCount - totalInTarget, amountLimit);
                    LOGGER.debug("[MaintainItems] Pushing {} items into {}", toPush, pos);
                    transferredTotal += doItemTransferLoop(targetCap, false, task, toPush, 1);
                }

                // The check reads the running total, so once any target has moved items, every
                // later target also gets the effect.
                if (transferredTotal > 0) {
                    LOGGER.debug("[MaintainItems] Transfer successful at {} totalMoved={}", pos, transferredTotal);
                    TransferUtils.VisibleEffect(level, pos, true);
                }
            }

            LOGGER.debug("[MaintainItems] Completed maintain cycle for block targets, total transferred={}",
                    transferredTotal);
            return transferredTotal;
        }


        // SINGLE CONTAINER LOGIC
        int totalInBlock = 0;
        // Used only when there are no block targets; cap is read here without a null check.
        for (int i = 0; i < cap.getSlots(); i++) {
            net.minecraft.world.item.ItemStack stack = cap.getStackInSlot(i);
            if (!stack.isEmpty() && OmniGridResourceHandler.matchesTask(stack, task)) {
                totalInBlock += stack.getCount();
            }
        }

        // Example: desired 64, 40 present and amountLimit 16 pushes 16 of the first cached
        // matching item.
        if (totalInBlock > desiredCount) {
            int toPull = Math.min(totalInBlock - desiredCount, amountLimit);
            transferredTotal = doItemTransferLoop(cap, true, task, toPull, 1);
        } else if (totalInBlock < desiredCount) {
            int toPush = Math.min(desiredCount - totalInBlock, amountLimit);
            transferredTotal = doItemTransferLoop(cap, false, task, toPush, 1);
        }

        return transferredTotal;
    }

    /**
     * Does nothing on the client. On the server it sends 10 enchanted-hit particles from the
     * block's center, spread 0.5 on each axis, at speed 0.1.
     */
    private static void ParticleEffect(Level level, BlockPos pos) {
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.ENCHANTED_HIT,
                    pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    10,
                    0.5, 0.5, 0.5,
                    0.1);
        }
    }

    /**
     * Moves fluid between the handler and the storage and returns the amount moved. process 2 or
     * more doubles amountLimit, so 1000 becomes 2000.
     */
    public int transferFluids(IFluidHandler cap, boolean pull, OmniGridTask task, int amountLimit, int process) {
        Fluid fluid = task.fluid;
        int transfer = 0;

        if (cap == null) return 0;
        if (process >= 2) amountLimit *= 2;

        if (pull) {
            // Pull drains whatever fluid the handler gives up, not task.fluid. The storage takes
            // it before the real drain, which is then limited to what the storage accepted.
            FluidStack simulated = cap.drain(amountLimit, IFluidHandler.FluidAction.SIMULATE);
            if (simulated.isEmpty()) {
                return 0;
            }

            int inserted = insertFluid(simulated.getFluid(), simulated.getAmount(), false);
            if (inserted > 0) {
                transfer = cap.drain(inserted, IFluidHandler.FluidAction.EXECUTE).getAmount();
            }
        } else {
            // Push uses task.fluid: the storage amount is simulated, the handler is filled for
            // real, and then only the filled amount is extracted from the storage.
            int simulatedAmount = extractFluid(fluid, amountLimit, true);
            if (simulatedAmount > 0) {
                FluidStack toFill = new FluidStack(fluid, simulatedAmount);
                int filled = cap.fill(toFill, IFluidHandler.FluidAction.EXECUTE);
                if (filled > 0) {
                    transfer = extractFluid(fluid, filled, false);
                }
            }
        }
        return transfer;
    }

    private List<String> getItemTagsAsStringList(net.minecraft.world.item.ItemStack stack) {
        return List.of();
    }

    /**
     * Package-private, so other classes in this package can reach the combined storage directly.
     */
    RootStorageImpl getRootStorage() {
        return rootStorage;
    }
}
