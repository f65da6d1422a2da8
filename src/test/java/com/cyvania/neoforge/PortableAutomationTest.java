/*
 * Runs a grid item held in the player's inventory by stepping the level tick and checking where
 * the items end up. The item can be moved to or from the player, marked containers, block targets,
 * nearby containers, the ground or its own disk, and can also compress items with crafting
 * recipes. Other tests cover the speed and stack upgrades, the energy cost, and the proxies kept
 * in GLOBAL_STORAGES, which must follow the carried stack and be dropped once copies are gone.
 * Test-only items, a block entity type and their item-handler capabilities are registered in a
 * static initializer before any test runs. The grid helper turns (action, target, item) triples
 * into commands. Slots is a single-slot container whose contents the assertions read directly.
 */
package com.cyvania.neoforge;

import static com.cyvania.neoforge.OmniResourceAction.*;
import static com.cyvania.neoforge.OmniResourceDirection.PLAYER;
import static com.cyvania.neoforge.OmniResourceDirection.PLAYER_CONTAINER;
import static org.junit.jupiter.api.Assertions.*;

import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.common.Platform;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.storage.StorageContainerItem;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

/** J13: a carried grid runs its commands on the player's inventory tick. */
class PortableAutomationTest {
    /** A container item and a container block of the world's own, each exposing its slots. */
    static final Item BAG = Registry.register(BuiltInRegistries.ITEM,
            ResourceLocation.fromNamespaceAndPath("omnigridtest", "j13_bag"), new Item(new Item.Properties().stacksTo(1)));
    /**
     * An item with no other use, so the 2x2 pebble-to-cobblestone recipe below cannot clash with
     * vanilla recipes.
     */
    static final Item PEBBLE = Registry.register(BuiltInRegistries.ITEM,
            ResourceLocation.fromNamespaceAndPath("omnigridtest", "j13_pebble"), new Item(new Item.Properties()));
    /**
     * The type lists no valid blocks. chest() builds its Chest directly with this type and places
     * it into the level.
     */
    static final BlockEntityType<Chest> CHEST = new BlockEntityType<>(Chest::new, Set.of(), null);
    /**
     * This field is read on every capability lookup for BAG, so every BAG stack exposes the same
     * Slots. The tasks test replaces it before it runs.
     */
    static Slots bag;

    static {
        // Capabilities are registered once for the whole class: the chest returns its own Slots on
        // every side, and BAG returns the shared bag.
        RegisterCapabilitiesEvent caps = new RegisterCapabilitiesEvent();
        caps.registerBlockEntity(Capabilities.ItemHandler.BLOCK, CHEST, (be, side) -> be.slots);
        caps.registerItem(Capabilities.ItemHandler.ITEM, (stack, ctx) -> bag, BAG);
    }

    @Test
    void carriedGridPushesToAndPullsFromThePlayer() throws InterruptedException {
        try (TestWorld w = new TestWorld()) {
            ItemStack disk = w.disk(Items.DIAMOND, 100);
            // new int[4] means no upgrades at all, and the two commands give the player diamonds
            // and take dirt from them.
            ItemStack grid = grid(w, new int[4], List.of(disk), PUSH, PLAYER, Items.DIAMOND, PULL, PLAYER, Items.DIRT);
            w.player.getInventory().setItem(Inventory.SLOT_OFFHAND, grid); // the game ticks the off hand too
            w.player.getInventory().setItem(1, new ItemStack(Items.DIRT, 5));
            // Each turn moves one item without stack upgrades. Two pushes leave 2 diamonds held
            // and 98 on the disk, and the one pull takes a single dirt, leaving 4.
            tick(w, 28); // a turn every 9 ticks: push, pull, the empty commands, push
            assertEquals(2, held(w.player, Items.DIAMOND));
            assertEquals(4, held(w.player, Items.DIRT));
            assertEquals(98, stored(w, disk, Items.DIAMOND));
            assertEquals(1, stored(w, disk, Items.DIRT));
            // a copy replacing the carried grid gets its own proxy; the proxies of copies gone are dropped
            List<Integer> gone = new ArrayList<>(List.of(OmniGridBlockItem.getOrCreate(grid)));
            // Dropping the local reference lets the original stack be garbage-collected once the
            // off hand holds a copy.
            grid = null;
            for (int i = 0; i < 4; i++) {
                Inventory inv = w.player.getInventory();
                // Each round puts a new copy in the off hand, and the following tick gives that
                // copy its own proxy id.
                inv.setItem(Inventory.SLOT_OFFHAND, inv.getItem(Inventory.SLOT_OFFHAND).copy());
                tick(w, 1);
                gone.add(OmniGridBlockItem.getOrCreate(inv.getItem(Inventory.SLOT_OFFHAND)));
            }
            // The last copy is still held, so its proxy must stay, and it is left out of the ids
            // expected to disappear.
            gone.removeLast();
            // The loop runs at most 20 rounds, because garbage collection timing is not fixed.
            // Each round places a new grid, whose new id triggers the cleanup.
            for (int i = 0; i < 20 && gone.stream().anyMatch(OmniGridBlockItem.GLOBAL_STORAGES::containsKey); i++) {
                System.gc(); // the copies' weak ids clear once collected; a new grid's id then drops their proxies
                Thread.sleep(20);
                w.player.getInventory().setItem(1, w.gridItem());
                tick(w, 1);
            }
            // Comparing with an empty list makes a failure print the ids that were not dropped.
            assertEquals(List.of(), gone.stream().filter(OmniGridBlockItem.GLOBAL_STORAGES::containsKey).toList());
        }
    }

    @Test
    void tasksReachMarkedContainersBlockTargetsNearbyContainersTheGroundAndTheDisk() {
        try (TestWorld w = new TestWorld()) {
            // A 3x3 recipe of nine iron nuggets that gives one ingot, used by the COMPRESS
            // command.
            w.server.getRecipeManager().add(new RecipeHolder<>(ResourceLocation.withDefaultNamespace("j13_ingot"),
                    new ShapedRecipe(3, 3, java.util.Collections.nCopies(9, Ingredient.of(Items.IRON_NUGGET)),
                            new ItemStack(Items.IRON_INGOT))));
            ItemStack disk = w.disk(Items.STICK, 10, Items.DIAMOND, 30, Items.IRON_NUGGET, 18);
            // The grid holds 18 slots, with the disk in slot 0 and a BAG in slot 17. Both BAG
            // stacks, this one and the one in player slot 2, share the same Slots.
            ItemStack[] slots = new ItemStack[18];
            Arrays.fill(slots, ItemStack.EMPTY);
            slots[0] = disk;
            slots[17] = new ItemStack(BAG);
            bag = new Slots();
            bag.stack = new ItemStack(Items.REDSTONE_BLOCK, 200); // a bulk bag, emptied before the sticks fit
            // The target chest stands at the position given to the block target below, and the
            // nearby chest holds the dirt for FIND.
            Slots target = chest(w, new BlockPos(8, 1, 11), ItemStack.EMPTY);
            Slots nearby = chest(w, new BlockPos(9, 1, 8), new ItemStack(Items.DIRT, 5));
            // Upgrades {3, 3, 0, 0} set speed and stack size. Target 11 sends diamonds to block
            // target slot 0, and 0 is passed for the commands that use no target.
            ItemStack grid = grid(w, new int[] {3, 3, 0, 0}, List.of(slots), REGULATE8, PLAYER, Items.COBBLESTONE,
                    PUSH, PLAYER_CONTAINER, Items.STICK, PUSH, 11, Items.DIAMOND, FIND, 0, Items.DIRT,
                    COLLECT, 0, Items.STONE, COMPRESS, 0, Items.IRON_NUGGET, PULL, PLAYER_CONTAINER, Items.REDSTONE_BLOCK);
            OmniGridBlockItem.addOrGetData(grid).setBlockTarget(0,
                    new OmniBlockTarget(Items.IRON_BLOCK, new BlockPos(8, 1, 11), Direction.UP));
            w.player.getInventory().setItem(0, grid);
            w.player.getInventory().setItem(1, new ItemStack(Items.COBBLESTONE, 20));
            w.player.getInventory().setItem(2, new ItemStack(BAG));
            // Stone dropped on the ground near the player, for COLLECT to pick up.
            ItemEntity onGround = new ItemEntity(w.level, 9.5, 1, 9.5, new ItemStack(Items.STONE, 3));
            w.level.addFreshEntity(onGround);
            tick(w, 100);
            // REGULATE8 leaves 8 of the 20 cobblestone with the player and stores the other 12.
            assertEquals(8, held(w.player, Items.COBBLESTONE));
            assertEquals(12, stored(w, disk, Items.COBBLESTONE));
            assertEquals(10, bag.stack.getCount());
            assertEquals(200, stored(w, disk, Items.REDSTONE_BLOCK));
            assertEquals(30, target.stack.getCount());
            assertTrue(nearby.stack.isEmpty());
            assertEquals(5, stored(w, disk, Items.DIRT));
            assertFalse(onGround.isAlive());
            assertEquals(3, stored(w, disk, Items.STONE));
            // 18 nuggets make exactly two ingots, so none are left over.
            assertEquals(2, stored(w, disk, Items.IRON_INGOT));
            assertEquals(0, stored(w, disk, Items.IRON_NUGGET));
        }
    }

    @Test
    void compressingWithTheGridOpenGivesBackWhatDoesNotFitAndKeepsTheView() {
        try (TestWorld w = new TestWorld()) {
            w.server.getRecipeManager().add(new RecipeHolder<>(ResourceLocation.withDefaultNamespace("j13_ingot"),
                    new ShapedRecipe(3, 3, java.util.Collections.nCopies(9, Ingredient.of(Items.IRON_NUGGET)),
                            new ItemStack(Items.IRON_INGOT))));
            w.server.getRecipeManager().add(new RecipeHolder<>(ResourceLocation.withDefaultNamespace("j13_cobble"),
                    new ShapedRecipe(2, 2, java.util.Collections.nCopies(4, Ingredient.of(PEBBLE)),
                            new ItemStack(Items.COBBLESTONE, 8))));
            LocalPlayer client = w.attachClient();
            // The three amounts add up to 1024, so the disk is full. Compressing 4 pebbles into 8
            // cobblestone would add 4 items, while 18 nuggets into 2 ingots frees 16.
            ItemStack disk = w.disk(PEBBLE, 4, Items.IRON_NUGGET, 18, Items.STONE, 1002); // full at 1024
            ItemStack grid = grid(w, new int[] {0, 1, 0, 0}, List.of(disk),
                    COMPRESS, 0, PEBBLE, COMPRESS, 0, Items.IRON_NUGGET);
            w.player.getInventory().setItem(0, grid);
            // Opening the grid in the main hand gives the attached client an open menu, which is
            // kept to check that its view stays in step.
            w.player.gameMode.useItem(w.player, w.level, grid, InteractionHand.MAIN_HAND);
            AbstractOmniGridContainerMenu view = (AbstractOmniGridContainerMenu) client.containerMenu;
            tick(w, 1); // 8 cobblestone from 4 pebbles do not fit
            assertEquals(4, stored(w, disk, PEBBLE));
            assertEquals(0, stored(w, disk, Items.COBBLESTONE));
            // With no speed upgrade the second turn comes 9 ticks after the first, at tick 10, and
            // compresses the nuggets.
            tick(w, 9);
            assertEquals(2, stored(w, disk, Items.IRON_INGOT));
            // The open menu's repository already shows the nuggets removed and the ingots added.
            assertEquals(0, view.getRepository().getAmount(new ItemResource(Items.IRON_NUGGET)));
            assertEquals(2, view.getRepository().getAmount(new ItemResource(Items.IRON_INGOT)));
        }
    }

    @Test
    void tasksTakeTurnsAtTheSpeedIntervalAndTheStackUpgradeSetsHowManyMove() {
        try (TestWorld w = new TestWorld()) {
            // With speed 1 turns fall at ticks 1, 8, 15 and 22. The first two push 64 diamonds and
            // 64 sticks, tick 15 is the empty commands' turn, and tick 22 pushes the last 36
            // diamonds.
            ItemStack disk = w.disk(Items.DIAMOND, 100, Items.STICK, 100);
            w.player.getInventory().setItem(0, grid(w, new int[] {1, 1, 0, 0}, List.of(disk),
                    PUSH, PLAYER, Items.DIAMOND, PUSH, PLAYER, Items.STICK));
            tick(w, 7); // speed 1: a turn every 7 ticks, the first on the first tick
            assertEquals(64, held(w.player, Items.DIAMOND));
            assertEquals(0, held(w.player, Items.STICK));
            tick(w, 1);
            assertEquals(64, held(w.player, Items.STICK));
            tick(w, 7); // the empty commands' turn
            assertEquals(64, held(w.player, Items.DIAMOND));
            tick(w, 7);
            assertEquals(100, held(w.player, Items.DIAMOND));
        }
    }

    @Test
    void findRestsForItsCooldownAfterAFullSweep() {
        try (TestWorld w = new TestWorld()) {
            ItemStack disk = w.disk(Items.DIAMOND, 1);
            w.player.getInventory().setItem(0, grid(w, new int[] {3, 0, 0, 0}, List.of(disk), FIND, 0, Items.DIRT));
            tick(w, 115); // speed 3, FIND's turn every 6 ticks: 20 turns sweep the 20 slices of the range
            // The chest is placed only after the sweep, so the sweep cannot have found it. Any
            // dirt taken during the rest would show as fewer than 5.
            Slots nearby = chest(w, new BlockPos(6, -1, 6), new ItemStack(Items.DIRT, 5)); // the first slice
            tick(w, 600); // then 100 turns of rest
            assertEquals(5, nearby.stack.getCount());
            tick(w, 6); // one item a turn without stack upgrades
            assertEquals(4, nearby.stack.getCount());
            assertEquals(1, stored(w, disk, Items.DIRT));
        }
    }

    @Test
    void workIsPaidWithTheItemsEnergyAndWithoutEnergyNothingRuns() {
        try (TestWorld w = new TestWorld()) {
            ItemStack grid = grid(w, new int[] {3, 1, 0, 0}, List.of(w.disk(Items.DIAMOND, 200)),
                    PUSH, PLAYER, Items.DIAMOND, REGULATE8, PLAYER, Items.DIAMOND);
            IEnergyStorage energy = Capabilities.EnergyStorage.ITEM.getCapability(grid, null);
            // All stored energy is drained first, so the 10 ticks below must move nothing.
            energy.extractEnergy(energy.getEnergyStored(), false);
            w.player.getInventory().setItem(0, grid);
            tick(w, 10);
            assertEquals(0, held(w.player, Items.DIAMOND));
            // 100 FE is enough to pay for the turns checked below.
            energy.receiveEnergy(100, false);
            tick(w, 1); // the first tick with energy runs a turn
            assertEquals(64, held(w.player, Items.DIAMOND));
            tick(w, 1); // 64 items at 8 items per FE
            // A fresh capability lookup reads the energy from the stack itself.
            assertEquals(92, Capabilities.EnergyStorage.ITEM.getCapability(grid, null).getEnergyStored());
            tick(w, 12); // regulate takes 4 back, push gives 64, regulate takes 4: 72 items at 8 a FE
            assertEquals(83, Capabilities.EnergyStorage.ITEM.getCapability(grid, null).getEnergyStored());
        }
    }

    @Test
    void settingsChangedInTheOpenGridRebuildTheProxyForTheNextTick() {
        try (TestWorld w = new TestWorld()) {
            w.attachClient();
            // No upgrades, one command pushing diamonds from a disk of 500.
            ItemStack grid = grid(w, new int[4], List.of(w.disk(Items.DIAMOND, 500)), PUSH, PLAYER, Items.DIAMOND);
            w.player.getInventory().setItem(0, grid);
            w.player.gameMode.useItem(w.player, w.level, grid, InteractionHand.MAIN_HAND);
            // The item opens OmniGridItemContainerMenu on the server, which is the menu the
            // packets below act on.
            assertInstanceOf(OmniGridItemContainerMenu.class, w.player.containerMenu);
            tick(w, 18); // push, then the empty commands
            assertEquals(1, held(w.player, Items.DIAMOND));
            // The packet sets upgrade slot 1 to 1. The very next tick already moves a full stack
            // of 64, so the rebuilt proxy applies the change at once.
            Platform.INSTANCE.sendPacketToServer(new UpdateUpgrades(1, 1)); // one stack upgrade
            tick(w, 1);
            assertEquals(65, held(w.player, Items.DIAMOND));
            int id = OmniGridBlockItem.getOrCreate(grid);
            // The proxy registered under the grid's id reports the new stack setting.
            assertEquals(1, OmniGridBlockItem.GLOBAL_STORAGES.get(id).getStacks());
            tick(w, 8);
            // Command 0 is turned off, and after 30 more ticks the held count has not changed.
            Platform.INSTANCE.sendPacketToServer(new DisableCommandPacket(0));
            tick(w, 30);
            assertEquals(65, held(w.player, Items.DIAMOND));
        }
    }

    /** A charged grid holding the given disk slots, with upgrades and commands (action, target, item). */
    private static ItemStack grid(TestWorld w, int[] upgrades, List<ItemStack> slots, Object... commands) {
        // The given disk slots are copied into the array that gridItem takes.
        ItemStack grid = w.gridItem(slots.toArray(ItemStack[]::new));
        OmniCommandData data = OmniGridBlockItem.addOrGetData(grid);
        data.setUpgrades(upgrades);
        // Commands are read as triples, so a trailing partial triple is ignored. Slot i gets the
        // i-th triple.
        for (int i = 0; i < commands.length / 3; i++) {
            Object target = commands[i * 3 + 1];
            OmniCommand command = new OmniCommand(0, ((OmniResourceAction) commands[i * 3]).ordinal(),
                    target instanceof OmniResourceDirection d ? d.ordinal() : (Integer) target, false, false);
            command.setResource(new ItemResource((Item) commands[i * 3 + 2]));
            data.commands[i] = command;
        }
        return grid;
    }

    private static Slots chest(TestWorld w, BlockPos pos, ItemStack content) {
        // An iron block is placed first so that the chest can be built with that position's block
        // state.
        w.level.setBlockAndUpdate(pos, Blocks.IRON_BLOCK.defaultBlockState());
        Chest chest = new Chest(pos, w.level.getBlockState(pos));
        chest.slots.stack = content;
        // The contents are set before the entity goes into the level, so the first tick already
        // sees them.
        w.level.setBlockEntity(chest);
        return chest.slots;
    }

    private static void tick(TestWorld w, int ticks) {
        for (int i = 0; i < ticks; i++) {
            w.level.tick();
        }
    }

    private static int held(Player player, Item item) {
        // Only the main inventory list is counted, so a grid held in the off hand is not included.
        return player.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    private static long stored(TestWorld w, ItemStack disk, Item item) {
        // The disk is resolved through the level's storage repository, and orElseThrow fails the
        // test if that fails. All resources of the given item are summed.
        return ((StorageContainerItem) disk.getItem()).resolve(RefinedStorageApi.INSTANCE.getStorageRepository(w.level),
                disk).orElseThrow().getAll().stream().filter(r -> r.resource() instanceof ItemResource ir && ir.item() == item)
                .mapToLong(ResourceAmount::amount).sum();
    }

    static final class Chest extends BlockEntity {
        final Slots slots = new Slots();

        Chest(BlockPos pos, BlockState state) {
            super(CHEST, pos, state);
        }
    }

    /** One slot that takes up to 64 items and hands out at most a stack at a time. */
    static final class Slots implements IItemHandler {
        ItemStack stack = ItemStack.EMPTY;

        public int getSlots() { return 1; }
        /**
         * A copy is returned, so callers cannot change the stored stack through it.
         */
        public ItemStack getStackInSlot(int slot) { return stack.copy(); }
        public int getSlotLimit(int slot) { return 64; }
        public boolean isItemValid(int slot, ItemStack in) { return true; }

        public ItemStack insertItem(int slot, ItemStack in, boolean simulate) {
            if (!stack.isEmpty() && !ItemStack.isSameItemSameComponents(stack, in)) return in;
            // n is the number of items that still fit under the 64-item limit. The rest of the
            // input is handed back.
            int n = Math.min(in.getCount(), 64 - stack.getCount());
            if (!simulate && n > 0) stack = in.copyWithCount(stack.getCount() + n);
            return in.copyWithCount(in.getCount() - n);
        }

        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            // Extraction is capped by the request, the count held and the item's max stack size.
            // For example, asking for 100 of 200 redstone blocks gives 64.
            int n = Math.min(Math.min(amount, stack.getCount()), stack.getMaxStackSize());
            ItemStack out = stack.copyWithCount(n);
            if (!simulate) stack = stack.copyWithCount(stack.getCount() - n);
            // EMPTY is returned when nothing moves, rather than a stack with a count of zero.
            return n > 0 ? out : ItemStack.EMPTY;
        }
    }
}
