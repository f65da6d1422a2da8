/*
 * Keeps a grid block's upgrade counts and its provide and blacklist tasks grouped by block face,
 * and turns them into per-face item and fluid offers. The constructor gives each of the six
 * directions empty lists and a dirty flag. It then files each provide or blacklist task under the
 * Minecraft direction mapped from the task's own direction. setResourceProviders reads the whole
 * root storage against one face's provide tasks, hands the matches, the blacklist and the storage
 * to a handler, and marks that face clean. The cached throughput limits follow stackUpgrades only
 * after recalcCache runs, and the constructor does not call it.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.common.support.resource.FluidResource;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OmniResourceTaskController {

    public int getSpeedCache() {
        return speedCache;
    }

    public void setSpeedCache(int speedCache) {
        this.speedCache = speedCache;
    }

    /**
     * First of the four values that needsRebuild compares against the incoming upgrade array.
     */
    private int speedCache =0;

    public boolean isHasStackUpgrade() {
        return hasStackUpgrade;
    }

    public void setHasStackUpgrade(boolean hasStackUpgrade) {
        this.hasStackUpgrade = hasStackUpgrade;
    }

    public int getStackUpgrades() {
        return stackUpgrades;
    }

    public void setStackUpgrades(int stackUpgrades) {
        this.stackUpgrades = stackUpgrades;
    }

    /**
     * setStackUpgrades does not touch hasStackUpgrade or the cached limits, so both keep their old
     * values until set separately or recalculated.
     */
    private int stackUpgrades = 0;

    public int getRangeUpgrades() {
        return rangeUpgrades;
    }

    public void setRangeUpgrades(int rangeUpgrades) {
        this.rangeUpgrades = rangeUpgrades;
    }

    public int getEnergyUpgrades() {
        return energyUpgrades;
    }

    public void setEnergyUpgrades(int energyUpgrades) {
        this.energyUpgrades = energyUpgrades;
    }

    public int energyUpgrades = 0;
    private int rangeUpgrades = 0;


    /**
     * Derived as stack > 0 only in the constructor.
     */
    private boolean hasStackUpgrade = false;
    /**
     * Keyed by Minecraft direction. After construction every Direction value has a list, so get
     * never returns null here.
     */
    private Map<Direction, List<OmniGridTask>> tasksByDirection = new HashMap<>();

    public OmniGridStorage getStorage() {
        return storage;
    }

    public void setStorage(OmniGridStorage storage) {
        this.storage = storage;
    }

    private OmniGridStorage storage;

    /**
     * Returns the field itself rather than a copy, so changes made by callers show up here.
     */
    public Map<Direction, List<ItemStack>> getProvidedItems() {
        return providedItems;
    }
    private static final Logger LOGGER = LoggerFactory.getLogger(OmniResourceTaskController.class);

    /**
     * A direction with no entry reads as dirty, so a face counts as needing a rebuild until
     * setResourceProviders clears it.
     */
    private final Map<Direction, Boolean> providersDirty = new HashMap<>();

    public boolean isProviderDirty(Direction direction) {
        return providersDirty.getOrDefault(direction, true);
    }

    public void setProviderDirty(Direction direction, boolean dirty) {
        providersDirty.put(direction, dirty);
    }


    private final Map<Direction, List<ItemStack>> providedItems = new EnumMap<>(Direction.class);
    private final Map<Direction, List<ItemStack>> pushForDirection = new HashMap<>();
    /**
     * Builds a fresh map on every call, keeping only each stack's Fluid and dropping amounts. The
     * per-direction lists come from Stream.toList and cannot be modified.
     */
    public Map<Direction, List<Fluid>> getProvidedFluids() {
        Map<Direction, List<Fluid>> fluidsOnly = new HashMap<>();

        for (Map.Entry<Direction, List<FluidStack>> entry : providedFluids.entrySet()) {
            List<FluidStack> fluidStacks = entry.getValue();

            List<Fluid> fluidList = fluidStacks.stream()
                    .map(FluidStack::getFluid)
                    .toList();

            fluidsOnly.put(entry.getKey(), fluidList);
        }

        return fluidsOnly;
    }



    public boolean isDirty = true;
    private final Map<Direction, List<FluidStack>> providedFluids = new HashMap<>();
    private final Map<Direction, List<FluidStack>> pushFluids = new HashMap<>();


    /**
     * Upgrade arguments arrive in the order speed, stack, range, energy, which is the same order
     * needsRebuild expects from OmniCommandData.getUpgrades.
     */
    public OmniResourceTaskController(
            List<OmniGridTask> tasks,
            int speed,
            int stack,
            int range,
            int energy) {

        this.speedCache = speed;
        this.hasStackUpgrade = stack > 0;
        this.stackUpgrades = stack;
        this.rangeUpgrades =range;
        this.energyUpgrades= energy;

        // Initialize direction maps
        for (Direction direction : Direction.values()) {
            tasksByDirection.put(direction, new ArrayList<>());
            providedItems.put(direction, new ArrayList<>());
            pushForDirection.put(direction, new ArrayList<>());
            providedFluids.put(direction, new ArrayList<>());
            pushFluids.put(direction, new ArrayList<>());
        }

        // Mark providers as dirty for all directions
        for (Direction direction : Direction.values()) {
            providersDirty.put(direction, true);
        }
        // Process the task list
        for (OmniGridTask task : tasks) {
            // Tasks with neither flag are dropped. A task with both flags is stored once and is
            // later used both as a provider and as a blacklist entry.
            if (!(task.provide || task.blacklist)) continue;
            Direction mcDir = mapOmniDirectionToMinecraft(task.direction);
            tasksByDirection.get(mcDir).add(task);
            LOGGER.debug("Added provide {}", task);
        }
    }


    /**
     * Requires storage to be set, because it is dereferenced first. Each resource is tested
     * against every provide task, so an item matching two tasks is added twice and one matching
     * none is skipped. Fluids are tested with a one-unit stack because matching looks only at the
     * fluid. Blacklist tasks are gathered in a separate pass, in list order.
     */
    public void setResourceProviders(OmniGridResourceHandler handler,Direction direction) {
        Collection<ResourceAmount> res=storage.getRootStorage().getAll();
        List<ItemStack> stacks = new ArrayList<>();
        List<Fluid> fluids = new ArrayList<>();
        List<OmniGridTask> blacklist = new ArrayList<>();
        for (ResourceAmount resource : res) {
            for (OmniGridTask task : tasksByDirection.get(direction)) {
                if (task.provide) {
                    if (resource.resource() instanceof ItemResource itemResource) {
                        ItemStack item= itemResource.toItemStack();
                        if (OmniGridResourceHandler.matchesTask(item, task)) {
                            // ItemStack counts are int, so the long amount is clamped:
                            // 3,000,000,000 stored becomes 2,147,483,647.
                            stacks.add(item.copyWithCount((int) Math.min(resource.amount(), Integer.MAX_VALUE)));
                        }
                    } else if (resource.resource() instanceof FluidResource fluidResource) {
                        Fluid fluid = fluidResource.fluid();
                        if (matchesFluidTask(new FluidStack(fluid, 1),task)) {
                            fluids.add(fluid);
                        }
                    }
                }
            }
        }
        for (OmniGridTask task : tasksByDirection.get(direction)) {
            if (task.blacklist) {
                blacklist.add(task);
            }
        }
        handler.setValidFluids(fluids);
        handler.setValidItems(stacks);
        handler.setBlacklist(blacklist);
        handler.setStorage(storage);
        // Clears only this face; the other five keep their flags.
        setProviderDirty(direction,false);
    }


    /**
     * Defaults used until the first recalcCache. They match what recalcCache produces for zero
     * stack upgrades.
     */
    private int cachedProcess = 1;
    private int cachedItemAllowed = 1;
    private int cachedFluidAllowed = 1000;

    /**
     * Traced by stackUpgrades: 0 gives process 1, items 1, fluid 1000; 1 gives 1, 64, 64000; 2
     * gives 4, 256, 256000; 3 gives 16, 1024, 1024000. A count of 4 falls to the default branch
     * and gives process 4. Negative counts take the same path as 0.
     */
    public void recalcCache() {
        int process;
        switch (stackUpgrades) {
            case 2 -> process = 4;
            case 3 -> process = 16;
            default -> process = stackUpgrades > 0 ? stackUpgrades : 1;
        }
        cachedProcess = process;

        // Item quantity: 64 * 4^(upgrades-1), fluid quantity: 64000 * 4^(upgrades-1)
        if (stackUpgrades > 0) {
            cachedItemAllowed = 64 * (int) Math.pow(4, stackUpgrades - 1);
            cachedFluidAllowed = 64000 * (int) Math.pow(4, stackUpgrades - 1);
        } else {
            cachedItemAllowed = 1;
            cachedFluidAllowed = 1000;
        }
    }

    public int getCachedProcess() {
        return cachedProcess;
    }

    public int getCachedItemAllowed() {
        return cachedItemAllowed;
    }

    public int getCachedFluidAllowed() {
        return cachedFluidAllowed;
    }

    /**
     * Null or empty stacks never match. Otherwise the task's fluid must be the same object, so
     * amount and components are ignored.
     */
    private boolean matchesFluidTask(FluidStack fluid, OmniGridTask task) {
        if (fluid == null || fluid.isEmpty()) return false;
        // Fluids only match precisely
        return task.fluid == fluid.getFluid();
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<Direction, List<OmniGridTask>> getTasksByDirection() {
        return tasksByDirection;
    }


    /**
     * Relative faces map to fixed compass directions: FRONT to NORTH, BACK to SOUTH, LEFT to WEST,
     * RIGHT to EAST. NONE, PLAYER and any value that is not an OmniResourceDirection all fall back
     * to UP.
     */
    private Direction mapOmniDirectionToMinecraft(Enum<?> omniDirection) {
        if (!(omniDirection instanceof OmniResourceDirection dir)) {
            return Direction.UP;
        }
        return switch (dir) {
            case NONE -> Direction.UP;
            case UP -> Direction.UP;
            case DOWN -> Direction.DOWN;
            case FRONT -> Direction.NORTH;
            case BACK -> Direction.SOUTH;
            case LEFT -> Direction.WEST;
            case RIGHT -> Direction.EAST;
            case PLAYER -> Direction.UP; // fallback to UP for player-based direction
            default -> Direction.UP;
        };
    }


    /**
     * Lists the registry tag ids the item belongs to as namespace:path strings. Returns an empty
     * list for a null or empty stack, or for an item without a registry key.
     */
    public static List<String> getItemTagsAsStringList(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return List.of();

        Item item = stack.getItem();
        return BuiltInRegistries.ITEM.getResourceKey(item)
                .map(key -> BuiltInRegistries.ITEM.getHolderOrThrow(key)
                        .tags()
                        .map(TagKey::location)
                        .map(ResourceLocation::toString)
                        .toList())
                .orElse(List.of());
    }

    private boolean matchesFuzzy(ItemStack stack, ItemStack[] contents) {

        // Every stack is accepted
        return true;
    }

    /**
     * True when any of speed, stack, range or energy differs from the incoming array, or when the
     * storage is a different object; storage is compared by reference. Example: incoming {1,2,0,0}
     * with fields 1,2,0,0 and the same storage gives false.
     */
    public boolean needsRebuild(OmniCommandData newData, OmniGridStorage storage) {
        return !Arrays.equals(newData.getUpgrades(),
                new int[]{this.speedCache, this.stackUpgrades, this.rangeUpgrades, this.energyUpgrades})
                || this.storage != storage;
    }

}
