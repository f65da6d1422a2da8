/*
 * Moves items between Refined Storage storages and several targets for a player: block item
 * handlers within range (optionally a flood-filled group of same-type blocks), item-handler
 * containers carried in the inventory, the main inventory, dropped item entities and nearby
 * containers. The public entry points choose the target from OmniGridTask flags and delegate to
 * shared loops that filter with OmniGridResourceHandler.matchesTask, move items with storage
 * insert and extract, and report each change to an open AbstractOmniGridContainerMenu through
 * recordDelta. The task object carries state between calls: cached block targets, the last
 * successful container, a scan rotation and a cooldown. maintainItemsOnPlayer counts matching
 * items and pulls or pushes toward maintainAmount. Two static maps cache crafting results per item
 * and components.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.common.api.storage.SerializableStorage;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Static-only helper; the only state it holds itself is the pair of crafting caches, which are
 * plain HashMaps shared by every caller and only ever added to in this class.
 */
public class TransferUtils {

    /**
     * Cache key of the item's string form followed by its data components, so the same item with
     * different components gets its own entry; the stack count is not part of the key.
     */
    private static String stackKey(ItemStack stack) {
        // item name + components string
        return stack.getItem().toString() + stack.getComponents().toString();
    }

    /**
     * Values are stored as copies and handed out as copies, so callers cannot change a cached
     * stack. An EMPTY result is cached as well, so an input with no matching recipe is not looked
     * up again.
     */
    private static final Map<String, ItemStack> CRAFTING_CACHE_2x2 = new HashMap<>();
    private static final Map<String, ItemStack> CRAFTING_CACHE_3x3 = new HashMap<>();

    /**
     * Moves up to amountLimit items between one block item handler and the storages. With pull
     * false, storage contents are inserted into the handler; with pull true, handler slots are
     * emptied into the first storage that accepts them. Runs up to processes passes and stops
     * early when a pass moves nothing; returns the number of items moved.
     */
    private static int doItemTransferLoopPlayer(
            IItemHandler targetCap,
            List<SerializableStorage> storages,
            boolean pull,
            OmniGridTask task,
            int amountLimit,
            int processes,
            Player player) {
        // Zero, one or negative processes all mean a single pass; processes of 3 allows up to
        // three passes over the same handler.
        int passes = processes >= 2 ? processes : 1;
        int transferred = 0;

        // The budget check in the loop header ends the passes as soon as amountLimit is reached,
        // even if more passes are allowed.
        for (int pass = 0; pass < passes && transferred < amountLimit; pass++) {
            boolean movedSomething = false;
            if (!pull) {
                // Storage -> Target
                // Iterate RS items and insert into target
                for (SerializableStorage storage : storages) {
                    // Each pass reads a fresh listing of the storage, so amounts extracted in an
                    // earlier pass are not offered again.
                    Collection<ResourceAmount> snapshot = storage.getAll();
                    outer: for (ResourceAmount res : snapshot) {
                        if (!(res.resource() instanceof ItemResource ir)) continue;
                        ItemStack candidate = ir.toItemStack();
                        if (candidate.isEmpty() || !OmniGridResourceHandler.matchesTask(candidate, task)) continue;

                        // The stored amount is clamped to what is left of the budget; e.g. 500
                        // stored, amountLimit 64 and 10 already moved gives 54.
                        int remaining = Math.min((int) res.amount(), amountLimit - transferred);
                        // Once the budget is used up, no further resources of this storage are
                        // tried.
                        if (remaining <= 0) break outer;

                        for (int i = 0; i < targetCap.getSlots() && remaining > 0; i++) {
                            // The simulated insert returns what the slot would reject; offering 54
                            // to a slot with room for 20 returns 34, so accept is 20.
                            ItemStack sim = targetCap.insertItem(
                                    i, candidate.copyWithCount(remaining), true); // simulate
                            int accept = remaining - sim.getCount();
                            if (accept <= 0) continue;

                            // Storage is drawn from only after the simulation shows the slot takes
                            // items, and only by the accepted count, so items are not pulled out
                            // for a slot that would refuse them.
                            long extracted =
                                    storage.extract(ir, accept, Action.EXECUTE, com.refinedmods.refinedstorage.api.storage.Actor.EMPTY);
                            if (extracted > 0) {
                                ItemStack toInsert = candidate.copyWithCount((int) extracted);
                                targetCap.insertItem(i, toInsert, false); // perform
                                transferred += (int) extracted;
                                remaining -= (int) extracted;
                                movedSomething = true;
                                // record interaction delta for player
                                if (player.containerMenu instanceof AbstractOmniGridContainerMenu m) {
                                    m.recordDelta(ir, -extracted); }
                            }
                        }

                        // Stops scanning this storage's resources when either the current resource
                        // or the overall budget is exhausted.
                        if (remaining <= 0 || transferred >= amountLimit) break outer;
                    }
                    if (transferred >= amountLimit) break;
                }
            } else {
                // Target -> Storage
                // Iterate target slots and pull into RS
                for (int i = 0; i < targetCap.getSlots() && transferred < amountLimit; i++) {
                    ItemStack stackInSlot = targetCap.getStackInSlot(i);
                    if (stackInSlot.isEmpty()) continue;
                    if (!OmniGridResourceHandler.matchesTask(stackInSlot, task)) continue;

                    // Limits the take from this slot to the remaining budget; e.g. a slot of 32
                    // with 20 left in the budget gives 20.
                    int toExtract = Math.min(stackInSlot.getCount(), amountLimit - transferred);
                    if (toExtract <= 0) continue;
                    // Simulating first reveals how many the slot will really give up, which can be
                    // fewer than it holds.
                    ItemStack simulated = targetCap.extractItem(i, toExtract, true); // simulate
                    if (simulated.isEmpty()) continue;

                    ItemResource res = ItemResource.ofItemStack(simulated);
                    long inserted = 0;
                    // try to insert into first RS that accepts
                    for (SerializableStorage storage : storages) {
                        inserted = storage.insert(res, simulated.getCount(), Action.EXECUTE, Actor.EMPTY);
                        if (inserted > 0L) break;
                    }
                    if (inserted > 0L) {
                        // The real extraction takes exactly the count the storage accepted, so a
                        // partial insert leaves the rest in the slot.
                        ItemStack actuallyExtracted = targetCap.extractItem(i, (int) inserted, false);
                        transferred += actuallyExtracted.getCount();
                        movedSomething = true;
                        if (player.containerMenu instanceof AbstractOmniGridContainerMenu m) {
                            // Positive delta because the items enter the storage.
                            m.recordDelta(res, actuallyExtracted.getCount()); }
                    }
                }
            }
            // A pass that moves nothing means further passes would see the same state, so the loop
            // ends.
            if (!movedSomething) break;
        }

        return transferred;
    }

    // -----------------------------
    // Block discovery / mass targets
    // -----------------------------

    /**
     * Discover all contiguous connected blocks of the same type starting at {@code root}.
     * This is a simple flood-fill over the block grid (axis-aligned neighbors).
     */
    public static List<OmniBlockTarget> discoverLinkedBlockTargets(Level level, OmniBlockTarget root) {
        // A null root gives an empty list, while an air block at the root gives just the root
        // itself.
        if (root == null) return new ArrayList<>();
        // Positions are marked visited when queued, not when polled, so no position enters the
        // queue twice.
        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> queue = new ArrayDeque<>();
        List<OmniBlockTarget> results = new ArrayList<>();

        net.minecraft.world.level.block.state.BlockState rootState = level.getBlockState(root.getPosition());
        if (rootState.isAir()) return List.of(root); // nothing to do

        queue.add(root.getPosition());
        visited.add(root.getPosition());

        while (!queue.isEmpty()) {
            BlockPos cur = queue.poll();
            var state = level.getBlockState(cur);
            // Every result shares the root's target and direction; only the position changes. The
            // fill has no size or distance cap of its own and spans every connected block of the
            // root's type.
            if (!state.is(rootState.getBlock())) continue; // only same block type
            results.add(new OmniBlockTarget(root.getTarget(), cur, root.getDirection()));

            // Only the six face neighbours are followed, so blocks that touch at an edge or corner
            // are not linked.
            for (Direction d : Direction.values()) {
                BlockPos n = cur.relative(d);
                if (!visited.contains(n)) {
                    var ns = level.getBlockState(n);
                    if (ns.is(rootState.getBlock())) {
                        visited.add(n);
                        queue.add(n);
                    }
                }
            }
        }

        return results;
    }

    // -----------------------------
    // 2x2 crafting result with caching
    // -----------------------------

    public static ItemStack get2x2CraftingResult(Level level, ItemStack input) {
        // An empty input returns EMPTY without reading or writing the cache.
        if (input.isEmpty()) return ItemStack.EMPTY;
        String key = stackKey(input);
        // A hit returns a copy so the caller may change the returned stack freely.
        if (CRAFTING_CACHE_2x2.containsKey(key)) {
            return CRAFTING_CACHE_2x2.get(key).copy();
        }

        // build a 2x2 crafting container with 4 identical slots
        TransientCraftingContainer container = new TransientCraftingContainer(new net.minecraft.world.inventory.AbstractContainerMenu(null, -1) {
            @Override
            public ItemStack quickMoveStack(Player player, int index) {
                return ItemStack.EMPTY;
            }

            @Override
            public boolean stillValid(Player playerIn) {
                return false;
            }
        }, 2, 2);

        // Every slot gets a full copy of the input, so the lookup asks what four identical items
        // in a 2x2 square make.
        for (int i = 0; i < 4; i++) {
            container.setItem(i, input.copy());
        }

        // The recipe manager returns a matching crafting recipe if any; an absent result falls
        // through to EMPTY below.
        Optional<RecipeHolder<CraftingRecipe>> rec = level.getRecipeManager()
                .getRecipeFor(RecipeType.CRAFTING, container.asCraftInput(), level);
        // assemble builds the output stack from the container contents and the level's registry
        // access.
        ItemStack result = rec.isPresent() ? rec.get().value().assemble(container.asCraftInput(), level.registryAccess()) : ItemStack.EMPTY;
        // A copy goes into the cache so the stack returned to the caller is not shared with it.
        CRAFTING_CACHE_2x2.put(key, result.copy());
        return result;
    }

    /**
     * Same lookup and caching as the 2x2 version, but fills all nine slots of a 3x3 grid and uses
     * its own cache.
     */
    public static ItemStack get3x3CraftingResult(Level level, ItemStack input) {
        if (input.isEmpty()) return ItemStack.EMPTY;
        String key = stackKey(input);
        if (CRAFTING_CACHE_3x3.containsKey(key)) {
            return CRAFTING_CACHE_3x3.get(key).copy();
        }

        TransientCraftingContainer container = new TransientCraftingContainer(new net.minecraft.world.inventory.AbstractContainerMenu(null, -1) {
            @Override
            public ItemStack quickMoveStack(Player player, int index) {
                return ItemStack.EMPTY;
            }

            @Override
            public boolean stillValid(Player playerIn) {
                return false;
            }
        }, 3, 3);

        // Nine identical copies ask what a full 3x3 grid of the input item crafts into.
        for (int i = 0; i < 9; i++) {
            container.setItem(i, input.copy());
        }

        Optional<RecipeHolder<CraftingRecipe>> rec = level.getRecipeManager()
                .getRecipeFor(RecipeType.CRAFTING, container.asCraftInput(), level);
        ItemStack result = rec.isPresent() ? rec.get().value().assemble(container.asCraftInput(), level.registryAccess()) : ItemStack.EMPTY;
        CRAFTING_CACHE_3x3.put(key, result.copy());
        return result;

    }

    /**
     * ItemResource is the resource type the storages and recordDelta work with.
     */
    private static ItemResource irOf(ItemStack stack) {
        return ItemResource.ofItemStack(stack);
    }

    /**
     * Returns the same ItemResource typed as ResourceKey for recordDelta calls.
     */
    private static ResourceKey keyOf(ItemStack stack) {
        return irOf(stack);
    }

    /**
     * Transfers items between the given storages and the player, constrained by an {@link OmniGridTask}.
     * Depending on the task the other side is a block target, a container item in the player's
     * inventory, or the player's inventory itself.
     *
     * @param player The player whose inventory should be used.
     * @param storages The storages to move items from or into.
     * @param pushToPlayer If true, items are moved from the storages to the player side.
     *                     If false, items are moved from the player side into the storages.
     * @param omniGridTask Task describing template / filter.
     * @param amountLimit Maximum number of items to transfer in this call.
     * @return The number of items actually transferred.
     */
    public static int transferItemsToPlayer(Player player,
                                            List<SerializableStorage> storages,
                                            boolean pushToPlayer,
                                            OmniGridTask omniGridTask,
                                            int amountLimit) {
        // Delegates with a single pass.
        return transferItemsToPlayer(player, storages, pushToPlayer, omniGridTask, amountLimit, 1);
    }

    /**
     * Chooses one of three targets from the task: block targets when isBlockTarget is set,
     * item-handler containers found in the main inventory when playerContainer is set, and
     * otherwise the main inventory slots directly. pushToPlayer true moves from the storages
     * toward that target; false moves into the storages. Returns the number of items moved.
     */
    public static int transferItemsToPlayer(Player player,
                                            List<SerializableStorage> storages,
                                            boolean pushToPlayer,
                                            OmniGridTask omniGridTask,
                                            int amountLimit,
                                            int processes) {
        // A non-positive limit or no storages means nothing can move, so 0 is returned before any
        // work.
        if (amountLimit <= 0 || storages.isEmpty()) return 0;

        int transfer = 0;
        // Guarantees at least one pass even for zero or negative processes.
        int passes = Math.max(1, processes);
        for (int pass = 0; pass < passes; pass++) {
            boolean movedSomething = false;

            if (omniGridTask.isBlockTarget) {
                // iterate block targets inside range and pull/push based on pushToPlayer
                Level level = player.level();
                    // prepare cache for block targets if needed
                    if (omniGridTask.cacheBlockTargets == null || omniGridTask.cacheBlockTargets.isEmpty()) {
                        if (omniGridTask.linkContainer) {
                            // With linkContainer set, every connected block of the same type as
                            // the root becomes a target.
                            omniGridTask.cacheBlockTargets = discoverLinkedBlockTargets(level, omniGridTask.blockTarget);
                        } else {
                            omniGridTask.cacheBlockTargets = new ArrayList<>();
                            omniGridTask.cacheBlockTargets.add(omniGridTask.blockTarget);
                        }
                    }
                    // Targets that are null, have no block entity, are out of range, cannot be
                    // interacted with or expose no item handler are skipped.
                    for (OmniBlockTarget bt : omniGridTask.cacheBlockTargets) {
                        if (bt == null) continue;
                        BlockPos pos = bt.getPosition();
                        Direction dir = bt.getDirection();
                        BlockEntity be = level.getBlockEntity(pos);
                        var bs = level.getBlockState(pos);
                        if (be == null) continue;
                        int range = omniGridTask.range;
                        // Compares squared distances; range 8 gives 64, so a block 6 and 5 blocks
                        // away on two axes (36 + 25 = 61) is still in range.
                        if (player.blockPosition().distSqr(pos) > range * range) continue; // out of range
                        if (!InteractionUtils.canInteractWithBlock(player, player.level(), pos, dir)) continue;
                        var targetCap = Capabilities.ItemHandler.BLOCK.getCapability(level, pos, bs, be, dir);
                        if (targetCap == null) continue;

                        int moved = 0;
                        // The inner loop uses the opposite flag, since pulling from the block is
                        // what pushes into the storages; it runs its own passes with the same
                        // processes count.
                        moved = doItemTransferLoopPlayer(targetCap, storages, !pushToPlayer, omniGridTask, amountLimit, processes, player);
                        if (moved > 0) { transfer += moved; movedSomething = true; }
                        // Sends the effect for each reached target, with the flag showing whether
                        // anything moved there.
                        VisibleEffect(level, bt.getPosition(), moved > 0);
                        if (transfer >= amountLimit) break;
                    }
                    // After a block-target pass either the call returns or the next pass starts;
                    // the player-side code below is not reached in this mode.
                    if (!movedSomething) return transfer;
                    continue;
                }

            // Player side (container item or inventory)
            if (!omniGridTask.isBlockTarget) {
                // if the task wants to use a dedicated container from the player's inventory, try each accessible item handler
                if (omniGridTask.playerContainer) {
                    // One budget is shared by every container found, so items moved into the first
                    // container reduce what the next may take.
                    int remaining = amountLimit;
                    for (ItemStack containerStack : omniGridTask.containers) {
                        if (containerStack.isEmpty()) continue;
                        // items is the main inventory list, so armour and off-hand slots are not
                        // searched for containers.
                        for (int invSlot = 0; invSlot < player.getInventory().items.size(); invSlot++) {
                            ItemStack invStack = player.getInventory().getItem(invSlot);
                            if (invStack.isEmpty() || !ItemStack.isSameItem(invStack, containerStack)) continue;
                            // Any inventory stack of the same item as a configured container is
                            // used, if it exposes an item handler capability.
                            var handler = Capabilities.ItemHandler.ITEM.getCapability(invStack, null);
                            if (handler == null) continue;
                            long moved = 0;
                            if (!pushToPlayer) {
                                // Pull from the player's container into RS
                                moved = tryPullFromContainer(handler, storages, omniGridTask, remaining, player);
                            } else {
                                // push items from RS into this player container
                                moved = tryPushToContainer(handler, storages, omniGridTask, remaining, player);
                            }
                            if (moved > 0) {
                                // The helpers return a long; the running total is kept as an int.
                                transfer = (int) (transfer + moved);
                                remaining -= moved;
                                movedSomething = true;
                                if (remaining <= 0) break;
                            }
                        }
                        if (remaining <= 0) break;
                    }
                    // Returns after the first pass that moves anything, so processes does not
                    // repeat this path.
                    if (movedSomething) return transfer;
                } else {
                    // Player inventory <-> RS storage based on template
                    int firstInvSlot = 0;
                    // Exclusive upper bound; slot indexes run from 0 to the main inventory size
                    // minus one.
                    int lastInvSlot = player.getInventory().items.size();

                    if (pushToPlayer) {
                        // Pull from RS into player inventory, attempting to respect target stack capacity
                        int remaining = amountLimit;

                        Inventory inv = player.getInventory();
                        // Each item is handled at most once per pass across all storages, compared
                        // by item alone, so a variant with other components or the same item in a
                        // later storage is skipped.
                        Set<Item> processedItems = new HashSet<>();
                        outer:
                        for (var storage: storages) {
                            if (remaining <= 0) break;
                            Collection<ResourceAmount> snapshot = storage.getAll();
                            for (ResourceAmount ra : snapshot) {
                                if (remaining <= 0) break outer;
                                if (!(ra.resource() instanceof ItemResource ir)) continue;
                                ItemStack candidate = ir.toItemStack();
                                if (candidate.isEmpty()) continue;
                                if (!OmniGridResourceHandler.matchesTask(candidate, omniGridTask)) continue;
                                if (!processedItems.add(candidate.getItem())) continue; // skip if already processed
                                long available = ra.amount();
                                if (available <= 0) continue;

                                // Try to top up existing stacks first
                                for (int slot = firstInvSlot; slot < lastInvSlot && remaining > 0 && available > 0; slot++) {
                                    ItemStack invStack = inv.getItem(slot);
                                    if (invStack.isEmpty()) continue;
                                    if (ItemStack.isSameItemSameComponents(invStack, candidate)) {
                                        // Stacks of a configured container item are never filled
                                        // here.
                                        if (isProtectedStack(invStack, omniGridTask.containers)) continue;
                                        int space = invStack.getMaxStackSize() - invStack.getCount();
                                        if (space <= 0) continue;
                                        // Takes the smallest of free space, stored amount and
                                        // budget; e.g. 40 free, 100 stored and 16 left moves 16.
                                        int toExtract = (int) Math.min(Math.min(space, available), remaining);
                                        long extracted = storage.extract(ir, toExtract, Action.EXECUTE, Actor.EMPTY);
                                        if (extracted > 0) {
                                            // The inventory stack is grown in place, adding
                                            // exactly the count the storage gave up.
                                            invStack.grow((int) extracted);
                                            remaining -= (int) extracted;
                                            available -= extracted;
                                            transfer += (int) extracted;
                                            if (player.containerMenu instanceof AbstractOmniGridContainerMenu m) {
                                                m.recordDelta(ir, -extracted); }
                                        }
                                    }
                                }

                                // Then fill empty slots
                                for (int slot = firstInvSlot; slot < lastInvSlot && remaining > 0 && available > 0; slot++) {
                                    ItemStack invStack = inv.getItem(slot);
                                    if (!invStack.isEmpty()) continue;
                                    if (isProtectedStack(invStack, omniGridTask.containers)) continue;
                                    // An empty slot can hold up to the candidate's own maximum
                                    // stack size.
                                    int space = candidate.getMaxStackSize();
                                    int toExtract = (int) Math.min(Math.min(space, available), remaining);
                                    long extracted = storage.extract(ir, toExtract, Action.EXECUTE, Actor.EMPTY);
                                    if (extracted > 0) {
                                        ItemStack newStack = candidate.copyWithCount((int) extracted);
                                        inv.setItem(slot, newStack);
                                        remaining -= (int) extracted;
                                        available -= extracted;
                                        transfer += (int) extracted;
                                        if (player.containerMenu instanceof AbstractOmniGridContainerMenu m) {
                                            m.recordDelta(ir, -extracted); }
                                    }
                                }
                            }
                        }
                    } else {
                        // Push from player inventory into RS storage, respecting filter and template
                        for (int i = firstInvSlot; i < lastInvSlot; i++) {
                            ItemStack stack = player.getInventory().getItem(i);
                            if (stack.isEmpty()) continue;
                            if (!OmniGridResourceHandler.matchesTask(stack, omniGridTask)) continue;
                            if (isProtectedStack(stack, omniGridTask.containers)) continue;
                            // A stack larger than amountLimit is only partly moved; e.g. 64 items
                            // with a limit of 16 moves at most 16.
                            int toMove = Math.min(stack.getCount(), amountLimit);
                            ItemResource ir = ItemResource.ofItemStack(stack.copyWithCount(toMove));

                            for (var storage: storages) {
                                // Storages are tried in order and the first that accepts anything
                                // takes the stack; the slot shrinks by the inserted count.
                                long inserted = storage.insert(ir, toMove, Action.EXECUTE, Actor.EMPTY);
                                if (inserted > 0) {
                                    stack.shrink((int) inserted);
                                    transfer += (int) inserted;
                                    movedSomething = true;
                                    if (player.containerMenu instanceof AbstractOmniGridContainerMenu m) {
                                        m.recordDelta(ir, inserted); }
                                    break;
                                }
                            }

                            // Only one inventory stack is moved per pass.
                            if (movedSomething) break; // move one stack per pass
                        }
                    }
                }
            }

            // if we didn't move anything in this pass, stop trying further passes
            if (!movedSomething) return transfer;
        }

        return transfer;
    }

    /**
     * Attempt to move items from an arbitrary item handler into the storages.
     */
    private static long tryPullFromContainer(net.neoforged.neoforge.items.IItemHandler handler, List<SerializableStorage> storages, OmniGridTask omniGridTask, int amountLimit, Player player) {
        // Empties matching handler slots into the storages until amountLimit items have moved, and
        // returns how many did.
        int remaining = amountLimit;
        for (int slot = 0; slot < handler.getSlots() && remaining > 0; slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            if (stack.isEmpty()) continue;
            if (!OmniGridResourceHandler.matchesTask(stack, omniGridTask)) continue;
            // The take from one slot is limited by what is left of the budget.
            int toMove = Math.min(stack.getCount(), remaining);
            // use ItemResource and simple storage insert
            ItemResource ir = ItemResource.ofItemStack(stack.copyWithCount(toMove));
            // Try each storage in turn
            for (var storage: storages) {
                if (remaining <= 0) break;
                // A simulated storage insert shows how many would fit before anything leaves the
                // handler.
                long simulatedInsert = storage.insert(ir, toMove, Action.SIMULATE, Actor.EMPTY);
                if (simulatedInsert <= 0) continue;

                // Try to extract from the handler slot; check the actual extracted amount
                int toExtract = (int) Math.min(simulatedInsert, remaining);
                // Simulates extraction so a slot that refuses to give items up is skipped.
                ItemStack extractedSim = handler.extractItem(slot, toExtract, true); // simulate
                if (extractedSim.isEmpty()) continue;

                // Insert the actual extracted stack into the storage
                long inserted = storage.insert(ItemResource.ofItemStack(extractedSim), extractedSim.getCount(), Action.EXECUTE, Actor.EMPTY);
                if (inserted > 0) {
                    // now perform the real extraction from the container to match what was inserted
                    handler.extractItem(slot, (int) inserted, false);
                    remaining -= (int) inserted;
                    if (player.containerMenu instanceof AbstractOmniGridContainerMenu m) {
                        // Positive delta because the items enter the storage.
                        m.recordDelta(keyOf(extractedSim), inserted); }
                }
            }
        }
        // Amount moved is the budget minus what remains; e.g. a limit of 16 with 4 left returns
        // 12.
        return amountLimit - remaining;
    }

    /**
     * Fills handler slots from the storages until amountLimit items have moved, giving back to the
     * storage anything the handler refuses on the real insert; returns the count that stayed in
     * the handler.
     */
    private static long tryPushToContainer(net.neoforged.neoforge.items.IItemHandler handler, List<SerializableStorage> storages, OmniGridTask omniGridTask, int amountLimit, Player player) {
        int remaining = amountLimit;

        // Iterate storages and their snapshots (ResourceAmount list)
        for (var storage : storages) {
            if (remaining <= 0) break;
            // Each storage is read once per call, and the listed amount is tracked locally as
            // items move.
            Collection<ResourceAmount> snapshot = storage.getAll();
            for (ResourceAmount ra : snapshot) {
                if (remaining <= 0) break;
                if (!(ra.resource() instanceof ItemResource ir)) continue;

                // Check template / filter
                ItemStack candidate = ir.toItemStack();
                if (candidate.isEmpty()) continue;
                if (!OmniGridResourceHandler.matchesTask(candidate, omniGridTask)) continue;

                long available = ra.amount();
                if (available <= 0) continue;

                // Try to insert into handler slots (respecting slot capacity and isItemValid)
                for (int slot = 0; slot < handler.getSlots() && remaining > 0 && available > 0; slot++) {
                    ItemStack handlerStack = handler.getStackInSlot(slot);

                    // If slot has an item, only accept same item; otherwise accept any
                    if (!handlerStack.isEmpty() && !ItemStack.isSameItem(handlerStack, candidate)) continue;

                    // Check validity for this handler (e.g. filters)
                    if (!handler.isItemValid(slot, candidate)) continue;

                    // Determine slot max size
                    int maxStack = handlerStack.isEmpty() ? candidate.getMaxStackSize() : handlerStack.getMaxStackSize();
                    int have = handlerStack.isEmpty() ? 0 : handlerStack.getCount();
                    int space = Math.max(0, maxStack - have);
                    if (space <= 0) continue;

                    // Amount we'd like to move: min(space, available, remaining)
                    int toExtract = (int) Math.min(Math.min(space, available), remaining);
                    if (toExtract <= 0) continue;

                    // Simulate insertion into handler to see how many would be accepted
                    ItemStack simulateInsert = handler.insertItem(slot, candidate.copyWithCount(toExtract), true);
                    int wouldAccept = toExtract - simulateInsert.getCount();
                    if (wouldAccept <= 0) continue;

                    // Extract only what the handler would accept from the storage
                    long extracted = storage.extract(ir, wouldAccept, Action.EXECUTE, Actor.EMPTY);
                    if (extracted <= 0) continue;

                    // Insert actually extracted items into the handler
                    ItemStack remainder = handler.insertItem(slot, candidate.copyWithCount((int) extracted), false);

                    // Items not placed by the real insert are counted from the returned leftover.
                    int inserted = (int) extracted - remainder.getCount();
                    // A leftover after the real insert goes back into the same storage.
                    if (inserted < extracted) {
                        if (!remainder.isEmpty())
                            storage.insert(ItemResource.ofItemStack(remainder), remainder.getCount(), Action.EXECUTE, Actor.EMPTY); // return items to RS
                    }
                    if (inserted > 0) {
                        if (player.containerMenu instanceof AbstractOmniGridContainerMenu m) {
                            // Negative delta because the items leave the storage for the handler.
                            m.recordDelta(keyOf(candidate), -inserted); }

                        remaining -= inserted;
                        available -= inserted;
                    }
                }
            }
        }

        return amountLimit - remaining;
    }

    /**
     * Protection compares the item only, not components or count, against each configured
     * container stack; an empty stack or a null list is never protected.
     */
    private static boolean isProtectedStack(ItemStack stack, List<ItemStack> protectedStacks) {
        if (stack.isEmpty() || protectedStacks == null) return false;
        for (ItemStack c : protectedStacks) {
            if (stack.getItem() == c.getItem()) return true;
        }
        return false;
    }

    /**
     * Keep {@code maintainAmount} items matching the given task in the task's target
     * (block targets, a container item in the player's inventory, or the player's inventory).
     * If the target has fewer items, push from the storages; if more, pull extra items back into them.
     *
     * @param player Player
     * @param storages storages to move items from or into
     * @param omniGridTask task containing filter and maintainAmount
     * @param amountLimit maximum number of items to move in this call
     * @return number of items moved (positive), or 0
     */
    public static int maintainItemsOnPlayer(Player player,
                                               List<SerializableStorage> storages,
                                               OmniGridTask omniGridTask,
                                               int amountLimit) {
        // Brings the count of matching items in the task's target to maintainAmount, capped by
        // amountLimit per target. No storages or a null task returns 0.
        if (storages.isEmpty() || omniGridTask == null) return 0;
        int activity = 0;
        int desiredCount = omniGridTask.maintainAmount;
        Level level = player.level();

            if (omniGridTask.isBlockTarget) {
                // Uses the same lazily built block target cache as transferItemsToPlayer.
                if (omniGridTask.cacheBlockTargets == null || omniGridTask.cacheBlockTargets.isEmpty()) {
                    if (omniGridTask.linkContainer) {
                        omniGridTask.cacheBlockTargets = discoverLinkedBlockTargets(level, omniGridTask.blockTarget);
                    } else {
                        omniGridTask.cacheBlockTargets = new ArrayList<>();
                        omniGridTask.cacheBlockTargets.add(omniGridTask.blockTarget);
                    }
                }
                for (OmniBlockTarget bt : omniGridTask.cacheBlockTargets) {
                    if (bt == null) continue;
                    BlockPos pos = bt.getPosition();
                    Direction dir = bt.getDirection();
                    BlockEntity be = level.getBlockEntity(pos);
                    var bs = level.getBlockState(pos);
                    if (be == null) continue;
                    // Out-of-range, non-interactable or handler-less targets are skipped without
                    // counting.
                    if (player.blockPosition().distSqr(pos) > omniGridTask.range * omniGridTask.range) continue;
                    if (!InteractionUtils.canInteractWithBlock(player, level, pos, dir)) continue;
                    var targetCap = Capabilities.ItemHandler.BLOCK.getCapability(level, pos, bs, be, dir);
                    if (targetCap == null) continue;

                    // count matching items in target
                    int totalInTarget = 0;
                    for (int i = 0; i < targetCap.getSlots(); i++) {
                        ItemStack stack = targetCap.getStackInSlot(i);
                        if (stack.isEmpty()) continue;
                        if (!OmniGridResourceHandler.matchesTask(stack, omniGridTask)) continue;
                        totalInTarget += stack.getCount();
                    }

                    // Surplus is pulled and a deficit is pushed, each capped; e.g. maintainAmount
                    // 64, 100 in the target and amountLimit 16 pulls 16.
                    if (totalInTarget > desiredCount) {
                        int toPull = Math.min(totalInTarget - desiredCount, amountLimit);
                        activity += tryPullFromContainer(targetCap, storages, omniGridTask, toPull, player);
                    } else if (totalInTarget < desiredCount) {
                        int toPush = Math.min(desiredCount - totalInTarget, amountLimit);
                        activity += tryPushToContainer(targetCap, storages, omniGridTask, toPush, player);
                    }

                    // The effect is sent for every reached target, marked active whether or not
                    // items moved.
                    VisibleEffect(level, pos, true);
                }
                // Block mode returns here, so the player paths below are never used for a block
                // task.
                return activity;
            }

        // Fallback to existing player inventory logic
        if (omniGridTask.playerContainer && omniGridTask.containers != null && !omniGridTask.containers.isEmpty()) {
            for (ItemStack containerStack : omniGridTask.containers) {
                if (containerStack.isEmpty()) continue;

                for (int invSlot = 0; invSlot < player.getInventory().items.size(); invSlot++) {
                    ItemStack invStack = player.getInventory().getItem(invSlot);
                    // Each matching inventory stack is a separate container and is balanced on its
                    // own toward maintainAmount.
                    if (invStack.isEmpty() || !ItemStack.isSameItem(invStack, containerStack)) continue;

                    var handler = Capabilities.ItemHandler.ITEM.getCapability(invStack, null);
                    if (handler == null) continue;

                    // inspect container contents
                    int totalInContainer = 0;
                    // Sums every matching item inside this one container.
                    for (int i = 0; i < handler.getSlots(); i++) {
                        ItemStack s = handler.getStackInSlot(i);
                        if (s.isEmpty()) continue;
                        if (!OmniGridResourceHandler.matchesTask(s, omniGridTask)) continue;
                        totalInContainer += s.getCount();
                    }

                    // Each container gets its own amountLimit cap, so several containers can
                    // together move more than amountLimit.
                    if (totalInContainer > desiredCount) {
                        // pull extra into storage
                        int toPull = Math.min(totalInContainer - desiredCount, amountLimit);
                        activity += tryPullFromContainer(handler, storages, omniGridTask, toPull, player);
                    } else if (totalInContainer < desiredCount) {
                        // push from storage into container
                        int toPush = Math.min(desiredCount - totalInContainer, amountLimit);
                        activity += tryPushToContainer(handler, storages, omniGridTask, toPush, player);
                    }
                }
            }
            return activity;
        }

        // Player inventory
        int currentCount = 0;
        // Only the main inventory is counted, matching the slots transferItemsToPlayer works on.
        for (ItemStack stack : player.getInventory().items) {
            if (stack.isEmpty()) continue;
            if (!OmniGridResourceHandler.matchesTask(stack, omniGridTask)) continue;
            currentCount += stack.getCount();
        }

        // E.g. 80 matching items, maintainAmount 64 and amountLimit 32 asks to pull 16 back into
        // the storages.
        if (currentCount > desiredCount) {
            int toPull = Math.min(currentCount - desiredCount, amountLimit);
            // Delegates with a single pass, and the push-to-storage path moves at most one stack
            // per pass.
            activity += transferItemsToPlayer(player, storages, false, omniGridTask, toPull);
            return activity;
        }

        // E.g. 10 items, maintainAmount 64 and amountLimit 32 asks to push 32 from the storages.
        if (currentCount < desiredCount) {
            int toPush = Math.min(desiredCount - currentCount, amountLimit);
            activity += transferItemsToPlayer(player, storages, true, omniGridTask, toPush);
            return activity;
        }

        // Exactly at desired amount -> nothing to do
        return activity;
    }

    /**
     * Inserts matching dropped item entities near the player into the storages, up to one entity
     * per pass, and returns the total moved.
     */
    public static int collectItemsFromGround(Player player,
                                                    List<SerializableStorage> storages,
                                                    OmniGridTask omniGridTask,
                                                    int radius,
                                                    int amountLimit, int processes) {
        if (player == null || amountLimit <= 0 || storages.isEmpty()) return 0;

        Level level = player.level();
        BlockPos playerPos = player.blockPosition();
        // The box runs between the centres of the two corner blocks; radius 2 at block (0,64,0)
        // spans (-1.5,62.5,-1.5) to (2.5,66.5,2.5).
        AABB searchArea = new AABB(
                playerPos.offset(-radius, -radius, -radius).getCenter(),
                playerPos.offset(radius, radius, radius).getCenter()
        );

        int totalTransferred = 0;
        // Zero, one or negative processes give a single pass.
        int passes = processes >= 2 ? processes : 1;
        for (int pass = 0; pass < passes; pass++) {
            boolean movedSomething = false;
            // Entities are listed again each pass so ones discarded in an earlier pass are not
            // revisited.
            List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, searchArea);

            for (ItemEntity itemEntity : items) {
                if (!itemEntity.isAlive()) continue;

                ItemStack stack = itemEntity.getItem();
                if (stack.isEmpty()) continue;
                if (!OmniGridResourceHandler.matchesTask(stack, omniGridTask)) continue;

                // At most amountLimit items are taken from one entity; the entity keeps the rest.
                int toMove = Math.min(stack.getCount(), amountLimit);
                ItemResource resource = ItemResource.ofItemStack(stack.copyWithCount(toMove));

                for (var storage: storages) {
                    // Unlike the other helpers, the insert names the player as the actor.
                    long inserted = storage.insert(resource, toMove, Action.EXECUTE, new com.refinedmods.refinedstorage.common.api.storage.PlayerActor(player));
                    // The delta is recorded for every storage tried, including attempts that
                    // inserted nothing.
                    if (player.containerMenu instanceof AbstractOmniGridContainerMenu m) m.recordDelta(keyOf(stack), inserted);

                    if (inserted > 0) {
                        // The entity's own stack shrinks in place; an emptied entity is removed
                        // from the world.
                        stack.shrink((int) inserted);
                        VisibleEffect(level, itemEntity.blockPosition(), true);
                        if (stack.isEmpty()) itemEntity.discard();

                        totalTransferred += inserted;
                        movedSomething = true;
                        break;
                    }
                }

                // Only one entity is handled per pass.
                if (movedSomething) break;
            }

            if (!movedSomething) return totalTransferred;
        }

        return totalTransferred;
    }

    /**
     * Pulls matching items from block containers around the player into the storages. It tries the
     * container that last worked first, then scans a twentieth of the surrounding cube per pass,
     * remembering the container that gives items.
     */
    public static int transferItemsFromNearbyContainers(Player player,
                                                                     List<SerializableStorage> storages,
                                                                     OmniGridTask omniGridTask,
                                                                     int radius,
                                                                     int amountLimit, int processes) {
        if (player == null || amountLimit <= 0 || storages.isEmpty()) return 0;

        Level level = player.level();
        BlockPos playerPos = player.blockPosition();
        int totalTransferred = 0;
        int passes = processes >= 2 ? processes : 1;

        // Containers are queried from the task's direction, or from above when none is set.
        Direction searchDirection = omniGridTask.mcDirection != null ? omniGridTask.mcDirection : Direction.UP;
        var actor = new com.refinedmods.refinedstorage.common.api.storage.PlayerActor(player);

        for (int pass = 0; pass < passes; pass++) {
            boolean movedSomething = false;

            // Try to reuse last known container first
            if (omniGridTask.lastContainer != null && omniGridTask.lastContainerDirection != null) {
                BlockEntity cachedBE = level.getBlockEntity(omniGridTask.lastContainer);
                if (cachedBE != null) {
                    var handler = Capabilities.ItemHandler.BLOCK.getCapability(level, omniGridTask.lastContainer, cachedBE.getBlockState(), cachedBE, omniGridTask.lastContainerDirection);
                    if (handler != null) {
                        int transferred = tryTransferFromHandler(handler, storages, omniGridTask, amountLimit, player);
                        VisibleEffect(level, omniGridTask.lastContainer, transferred > 0);
                        if (transferred > 0) {
                            totalTransferred += transferred;
                            continue;
                        }
                    }
                }
                // cached container failed, clear it
                omniGridTask.lastContainer = null;
                omniGridTask.lastContainerDirection = null;
            }

            // scan volume for containers
            int containerRotation = omniGridTask.containerRotation % 20;
            int counter = 0;
            // The cube holds (2r+1)^3 positions; radius 4 gives 729, of which about 37 are checked
            // per pass.
            for (BlockPos targetPos : BlockPos.betweenClosed(
                    playerPos.offset(-radius, -radius, -radius),
                    playerPos.offset(radius, radius, radius))) {

                // The counter advances for skipped and checked positions alike, so the offset
                // stays aligned with the scan order.
                if (counter % 20 != containerRotation) {
                    counter++;
                    continue;
                }
                counter++;

                BlockEntity targetBE = level.getBlockEntity(targetPos);
                if (targetBE == null) continue;
                if (!InteractionUtils.canInteractWithBlock(player, level, targetPos, searchDirection)) continue;

                var handler = Capabilities.ItemHandler.BLOCK.getCapability(level, targetPos, targetBE.getBlockState(), targetBE, searchDirection);
                if (handler == null) continue;

                int transferred = tryTransferFromHandler(handler, storages, omniGridTask, amountLimit, player);
                VisibleEffect(level, targetPos, transferred > 0);
                if (transferred > 0) {
                    totalTransferred += transferred;
                    // The successful container and direction are kept so the next pass or call
                    // tries it first.
                    omniGridTask.lastContainer = targetPos;
                    omniGridTask.lastContainerDirection = searchDirection;
                    movedSomething = true;
                    break;
                }
            }

            // Rotate and reset scan delay
            omniGridTask.containerRotation = (omniGridTask.containerRotation + 1) % 20;
            if (omniGridTask.containerRotation == 0) omniGridTask.cooldown = 100;

            if (!movedSomething) return totalTransferred;
        }

        return totalTransferred;

    }

    /** Helper: attempts to insert a single item stack from handler into RS. Returns items moved (or 0). */
    private static int tryTransferFromHandler(net.neoforged.neoforge.items.IItemHandler handler, List<SerializableStorage> storages, OmniGridTask omniGridTask, int amountLimit, Player player) {
        // Moves items from the first matching slot that the handler will release and a storage
        // will take, then stops; returns that count or 0.
        int moved = 0;
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            if (stack.isEmpty()) continue;
            if (!OmniGridResourceHandler.matchesTask(stack, omniGridTask)) continue;

            // The simulated extraction caps the move at what the slot will actually give up.
            int toMove = handler.extractItem(slot, Math.min(stack.getCount(), amountLimit), true).getCount();
            if (toMove <= 0) continue;
            var resource = ItemResource.ofItemStack(stack.copyWithCount(toMove));

            for (var storage: storages) {
                // Storages are tried in order with the player as actor; the first insert above
                // zero ends the search.
                long inserted = storage.insert(resource, toMove, Action.EXECUTE, new com.refinedmods.refinedstorage.common.api.storage.PlayerActor(player));
                // The delta is recorded for each storage attempt, even one that inserted nothing.
                if (player.containerMenu instanceof AbstractOmniGridContainerMenu m) m.recordDelta(keyOf(stack), inserted);
                if (inserted > 0) {
                    // The real extraction takes exactly the inserted count from the slot.
                    handler.extractItem(slot, (int) inserted, false);
                    moved = (int) inserted;
                    break;
                }
            }

            if (moved > 0) break;
        }

        return moved;
    }

    /**
     * Add a copy of the given {@link ItemStack} to the provided list if an equivalent stack is not present.
     */
    public static void addIfNotPresent(List<ItemStack> list, ItemStack stack) {
        // Null or empty stacks are ignored; equality is by item and components, not count, and the
        // list keeps its own copy.
        if (stack == null || stack.isEmpty()) return;
        for (ItemStack existing : list) {
            if (ItemStack.isSameItemSameComponents(existing, stack)) return;
        }
        list.add(stack.copy());
    }

    /**
     * Sends an effect packet with the packed block position and the active flag to every player in
     * the level; on a client-side level nothing is sent.
     */
    public static void VisibleEffect(Level level, BlockPos pos, boolean active) {
        if (level instanceof ServerLevel) {
            for (var player: level.players()) {
                if (player instanceof ServerPlayer)
                    com.refinedmods.refinedstorage.common.Platform.INSTANCE.sendPacketToClient((ServerPlayer) player, new OmniEffectPacket(pos.asLong(), active));
            }
        }
    }

}
