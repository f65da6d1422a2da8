/*
 * Tests build a grid in a TestWorld and check what it does to its neighbours and to other blocks.
 * Each test gives a grid item command data, places it among Chest block entities (the test's own
 * item and fluid containers), ticks the server, and then asserts on chest contents, grid storage,
 * energy and block state. The static fields register the chest block first and then its block
 * entity type, and the static initializer then registers capabilities for that type; Java runs
 * these in textual order, so the type exists before the capabilities are registered. Two helpers
 * set a grid's commands in different ways. place writes them onto the item before placing it, and
 * command opens the placed grid and sends one UpdateCommand packet per slot.
 */
package com.cyvania.neoforge;

import static org.junit.jupiter.api.Assertions.*;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.impl.NetworkImpl;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.common.Platform;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.storage.PlayerActor;
import com.refinedmods.refinedstorage.common.api.storage.StorageContainerItem;
import com.refinedmods.refinedstorage.common.api.support.resource.PlatformResourceKey;
import com.refinedmods.refinedstorage.common.storage.FluidStorageVariant;
import com.refinedmods.refinedstorage.common.support.resource.FluidResource;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;
import com.refinedmods.refinedstorage.neoforge.api.RefinedStorageNeoForgeApi;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

/**
 * J12 and J14: a placed grid runs its commands on the level's ticks, and offers its
 * storage, energy and network node to other blocks through capabilities.
 */
class AutomationTest {
    /**
     * Action codes and side codes share one numbering space, so PULL and UP are both 2. Whether a
     * value means an action or a side depends only on which argument of cmd or OmniCommand it is
     * passed in.
     */
    static final int PROVIDE = 1, PULL = 2, COLLECT = 3, PUSH = 4, BLACKLIST = 5, FIND = 6, EXTERNAL = 7,
            COMPRESS = 8, KEEP8 = 12, KEEP16 = 13, UP = 2, LEFT = 4, FRONT = 5, RIGHT = 6, BACK = 8;

    /** A two-slot chest with one 4000 mB tank, the test's own container block; it gives at most limit items a call. */
    static final class Chest extends BlockEntity implements IItemHandler, IFluidHandler {
        /**
         * Both slots start as ItemStack.EMPTY rather than null, so is, getCount and isEmpty can be
         * called on either slot without a null check.
         */
        final ItemStack[] slots = {ItemStack.EMPTY, ItemStack.EMPTY};
        /**
         * Caps a single extractItem call. The external-storage test lowers it to 2 to show that a
         * retrieval gets only what the chest hands over.
         */
        int limit = 64;
        FluidStack tank = FluidStack.EMPTY;
        Direction face; // the only side it serves, as a furnace does; null for all

        Chest(BlockPos pos, BlockState state) {
            super(CHEST, pos, state);
        }

        /**
         * Capability lookups resolve through this method. A chest with a face returns itself only
         * for that side and null for every other side, so a grid that touches a different face
         * finds no handler.
         */
        Chest on(Direction side) {
            return face == null || face == side ? this : null;
        }

        /**
         * Item.is compares only the item, not its components, so a renamed stick and plain sticks
         * are counted together.
         */
        int count(Item item) {
            return (slots[0].is(item) ? slots[0].getCount() : 0) + (slots[1].is(item) ? slots[1].getCount() : 0);
        }

        public int getSlots() { return 2; }
        public ItemStack getStackInSlot(int i) { return slots[i]; }
        public int getSlotLimit(int i) { return 64; }
        public boolean isItemValid(int i, ItemStack s) { return true; }

        /**
         * Inserting an item that differs from a non-empty slot, by item or components, gives back
         * the whole stack. Otherwise the amount moved is capped by the incoming stack's own
         * maximum stack size, not by getSlotLimit. For example, 10 diamonds into a slot holding 60
         * moves min(10, 64 − 60) = 4 and returns 6. A simulation computes the same remainder but
         * leaves the slot unchanged.
         */
        public ItemStack insertItem(int i, ItemStack s, boolean sim) {
            if (!slots[i].isEmpty() && !ItemStack.isSameItemSameComponents(slots[i], s)) return s;
            int n = Math.min(s.getCount(), s.getMaxStackSize() - slots[i].getCount());
            if (n <= 0) return s;
            if (!sim) slots[i] = s.copyWithCount(slots[i].getCount() + n);
            return s.copyWithCount(s.getCount() - n);
        }

        /**
         * The amount is the smallest of the request, limit and the slot count. For example, with
         * limit 2, asking 7 from a slot of 7 gives 2 and leaves 5. An empty slot or a zero result
         * returns ItemStack.EMPTY.
         */
        public ItemStack extractItem(int i, int amount, boolean sim) {
            int n = Math.min(Math.min(amount, limit), slots[i].getCount());
            if (n <= 0) return ItemStack.EMPTY;
            ItemStack out = slots[i].copyWithCount(n);
            if (!sim) slots[i] = slots[i].copyWithCount(slots[i].getCount() - n);
            return out;
        }

        public int getTanks() { return 1; }
        public FluidStack getFluidInTank(int t) { return tank; }
        public int getTankCapacity(int t) { return 4000; }
        public boolean isFluidValid(int t, FluidStack s) { return true; }

        /**
         * A non-empty tank holding another fluid accepts nothing. Otherwise the fill is capped at
         * 4000 minus the current amount, so 3000 lava into 1500 lava accepts 2500. The accepted
         * amount is returned for both SIMULATE and EXECUTE, but only EXECUTE changes the tank.
         */
        public int fill(FluidStack r, FluidAction a) {
            if (!tank.isEmpty() && tank.getFluid() != r.getFluid()) return 0;
            int n = Math.min(r.getAmount(), 4000 - tank.getAmount());
            if (a == FluidAction.EXECUTE) tank = new FluidStack(r.getFluid(), tank.getAmount() + n);
            return n;
        }

        /**
         * Drains only when the requested fluid matches the tank's fluid; a different fluid gets
         * FluidStack.EMPTY.
         */
        public FluidStack drain(FluidStack r, FluidAction a) {
            return r.getFluid() == tank.getFluid() ? drain(r.getAmount(), a) : FluidStack.EMPTY;
        }

        /**
         * Draining the whole tank leaves a FluidStack of amount 0, which NeoForge treats as empty.
         * The lava-pull test relies on this when it asserts that the tank above is empty.
         */
        public FluidStack drain(int max, FluidAction a) {
            int n = Math.min(max, tank.getAmount());
            if (n <= 0) return FluidStack.EMPTY;
            FluidStack out = new FluidStack(tank.getFluid(), n);
            if (a == FluidAction.EXECUTE) tank = new FluidStack(tank.getFluid(), tank.getAmount() - n);
            return out;
        }
    }

    /**
     * Gives each placed chest block a Chest entity, so setting this block in the level is enough
     * to get an item and fluid handler.
     */
    static final class ChestBlock extends Block implements EntityBlock {
        ChestBlock() {
            super(BlockBehaviour.Properties.of());
        }

        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new Chest(pos, state); }
    }

    static final Block CHEST_BLOCK = Registry.register(BuiltInRegistries.BLOCK,
            ResourceLocation.fromNamespaceAndPath("automationtest", "chest"), new ChestBlock());
    /**
     * Built after CHEST_BLOCK because the builder needs the block it is valid for. The Chest
     * constructor reads this field only when an entity is created, which happens after class
     * initialization.
     */
    static final BlockEntityType<Chest> CHEST = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("automationtest", "chest"),
            BlockEntityType.Builder.of(Chest::new, CHEST_BLOCK).build(null));

    static {
        // Both handlers resolve through Chest.on(side), so a face restriction applies to items and
        // fluids alike.
        RegisterCapabilitiesEvent event = new RegisterCapabilitiesEvent();
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, CHEST, (chest, side) -> chest.on(side));
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, CHEST, (chest, side) -> chest.on(side));
    }

    /**
     * Builds a command with mode 0 and both boolean flags false. Tests that need another mode call
     * the OmniCommand constructor themselves.
     */
    private static OmniCommand cmd(int action, int target, PlatformResourceKey resource) {
        OmniCommand command = new OmniCommand(0, action, target, false, false);
        command.setResource(resource);
        return command;
    }

    private static ItemResource res(Item item) {
        return new ItemResource(item);
    }

    /** Command data with the given speed upgrades, a stack upgrade (64 items a run) and commands. */
    private static OmniCommandData data(int speed, OmniCommand... commands) {
        // Index 0 of the upgrades array holds the speed count and index 1 a single stack upgrade.
        // The commands fill data.commands from slot 0 in argument order, so argument position is
        // the command's index.
        OmniCommandData data = new OmniCommandData();
        data.setUpgrades(new int[]{speed, 1, 0, 0});
        System.arraycopy(commands, 0, data.commands, 0, commands.length);
        return data;
    }

    private static BlockPos place(TestWorld world, ItemStack grid, OmniCommandData data, BlockPos pos) {
        // The command data travels on the grid item's CData component, so the placed grid starts
        // with these commands already set. placeGrid is given the block below pos, and each test
        // builds its neighbours around pos and uses the returned position as the grid's.
        grid.set(DataComponents.INSTANCE.CData(), data);
        return world.placeGrid(grid, pos.relative(Direction.DOWN));
    }

    private static Chest chest(TestWorld world, BlockPos pos) {
        // setBlockAndUpdate creates the entity through ChestBlock.newBlockEntity, which is what
        // makes the cast to Chest hold.
        world.level.setBlockAndUpdate(pos, CHEST_BLOCK.defaultBlockState());
        return (Chest) world.level.getBlockEntity(pos);
    }

    /**
     * Fills a 64B fluid disk by resolving its storage through the level's storage repository.
     * orElseThrow fails the test if the disk does not resolve.
     */
    private static ItemStack fluidDisk(TestWorld world, Fluid fluid, int amount) {
        ItemStack disk = new ItemStack(com.refinedmods.refinedstorage.common.content.Items.INSTANCE
                .getFluidStorageDisk(FluidStorageVariant.SIXTY_FOUR_B));
        ((StorageContainerItem) disk.getItem()).resolve(RefinedStorageApi.INSTANCE.getStorageRepository(world.level), disk)
                .orElseThrow().insert(new FluidResource(fluid), amount, Action.EXECUTE, new PlayerActor("test"));
        return disk;
    }

    private static long stored(TestWorld world, BlockPos grid, ResourceKey resource) {
        // Reads from the root storage, so the count covers disks and any external containers that
        // have joined the storage.
        return world.grid(grid).omniGrid.storage.getRootStorage().get(resource);
    }

    /** Opens the placed grid as the player does and sets its commands through the packets its screen sends. */
    private static void command(TestWorld world, BlockPos grid, OmniCommand... commands) {
        // A client is attached before the grid is used. The empty-hand use on the grid's top face
        // opens it, and each command then goes out as an UpdateCommand whose index is its argument
        // position.
        world.attachClient();
        world.player.gameMode.useItemOn(world.player, world.level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(grid), Direction.UP, grid, false));
        for (int i = 0; i < commands.length; i++) Platform.INSTANCE.sendPacketToServer(new UpdateCommand(i, commands[i]));
    }

    private static void tick(TestWorld world, int ticks) {
        // Each tick calls tickServer once, so a tick count is a count of server ticks.
        for (int i = 0; i < ticks; i++) world.server.tickServer();
    }

    /**
     * The disk holds 100 diamonds and 18 ingots, and there is no speed upgrade. The diamonds leave
     * as a 64 run followed by the remaining 36. The ingots become 2 iron blocks through the 3x3
     * recipe, 9 ingots each, with none left over.
     */
    @Test
    void commandsRunInTurnOnTheTicksAndCostEnergy() {
        try (TestWorld world = new TestWorld()) {
            world.server.getRecipeManager().add(new RecipeHolder<>(ResourceLocation.withDefaultNamespace("iron_block"),
                    new ShapedRecipe(3, 3, Collections.nCopies(9, Ingredient.of(Items.IRON_INGOT)),
                            new ItemStack(Items.IRON_BLOCK))));
            BlockPos at = new BlockPos(4, 1, 4);
            Chest front = chest(world, at.relative(Direction.NORTH));
            OmniCommandData data = data(0, cmd(PUSH, FRONT, res(Items.IRON_INGOT)), cmd(PUSH, FRONT, res(Items.DIAMOND)),
                    cmd(COMPRESS, 0, res(Items.IRON_INGOT)));
            // Disabling command 0 keeps the iron push idle, which leaves all 18 ingots for the
            // compress command; the assertion that the front chest holds no ingots checks this.
            data.setCommandDisabled(0, true);
            BlockPos grid = place(world, world.gridItem(world.disk(Items.DIAMOND, 100, Items.IRON_INGOT, 18)), data, at);
            AbstractOmniGridEntity be = world.grid(grid);
            long energy = be.getEnergyStorage().getStored();

            // Four ticks deliver the first 64-diamond run. The compress result only shows after
            // one more tick.
            tick(world, 4);
            assertEquals(64, front.count(Items.DIAMOND), "one run moves a stack-upgraded 64");
            assertEquals(0, stored(world, grid, res(Items.IRON_BLOCK)), "the next task waits 4 ticks");
            tick(world, 1);
            assertEquals(2, stored(world, grid, res(Items.IRON_BLOCK)));
            // Seventy more ticks give time for the other 36 of the 100 diamonds to be pushed.
            tick(world, 70);

            assertEquals(100, front.count(Items.DIAMOND));
            assertEquals(0, stored(world, grid, res(Items.DIAMOND)));
            assertEquals(2, stored(world, grid, res(Items.IRON_BLOCK)));
            assertEquals(0, stored(world, grid, res(Items.IRON_INGOT)));
            assertEquals(0, front.count(Items.IRON_INGOT), "the disabled command moved nothing");
            // 100 items at 8 a FE and 18 compressed at 8 a FE: 14.75 FE, paid in whole FE
            assertEquals(energy - 14, be.getEnergyStorage().getStored());
            // The comparator output of the block is asserted to equal the active task count, 4.
            assertEquals(4, be.activeTaskCount);
            assertEquals(4, world.level.getBlockState(grid).getAnalogOutputSignal(world.level, grid));

            // On full disks a 2x2 recipe's whole yield is stored, and ingots whose block finds no room
            // stay in the chest above, which joins the storage.
            world.server.getRecipeManager().add(new RecipeHolder<>(ResourceLocation.withDefaultNamespace("stone"),
                    new ShapedRecipe(2, 2, Collections.nCopies(4, Ingredient.of(Items.COBBLESTONE)),
                            new ItemStack(Items.STONE, 4))));
            // This chest sits directly above the second grid at (12, 1, 12), so the EXTERNAL
            // command on UP adds it to that grid's storage.
            Chest above = chest(world, new BlockPos(12, 2, 12));
            above.slots[0] = new ItemStack(Items.IRON_INGOT, 10);
            // A full stack of dirt takes the chest's second slot. The test then expects all 10
            // ingots to stay in the chest.
            above.slots[1] = new ItemStack(Items.DIRT, 64);
            BlockPos full = place(world, world.gridItem(world.disk(Items.COBBLESTONE, 8, Items.DIRT, 1016)), data(3,
                    cmd(EXTERNAL, UP, null), cmd(COMPRESS, 0, res(Items.COBBLESTONE)), cmd(COMPRESS, 0, res(Items.IRON_INGOT))),
                    new BlockPos(12, 1, 12));
            // The disk's 8 cobblestone plus 1016 dirt make 1024 items. The 8 cobblestone give two
            // 2x2 crafts of 4 stone each, which is the 8 stone asserted next.
            tick(world, 40);
            assertEquals(8, stored(world, full, res(Items.STONE)));
            assertEquals(10, above.count(Items.IRON_INGOT));
        }
    }

    /**
     * The grid faces north here, and the chest placement puts LEFT on the east neighbour and RIGHT
     * on the west. Cobblestone moves in both directions: left keeps 8 of its 12 and gives up 4,
     * while right is raised from 3 to 16 by taking 13. That leaves the stored amount at 10 + 4 −
     * 13 = 1.
     */
    @Test
    void pullRegulateAndFluidsOnTheSidesRelativeToTheFacing() {
        try (TestWorld world = new TestWorld()) {
            BlockPos at = new BlockPos(4, 1, 4);
            Chest front = chest(world, at.relative(Direction.NORTH));
            front.slots[0] = new ItemStack(Items.DIAMOND, 5);
            front.slots[1] = new ItemStack(Items.DIRT, 3);
            front.face = Direction.SOUTH; // the face touching the grid
            Chest left = chest(world, at.relative(Direction.EAST));
            left.slots[0] = new ItemStack(Items.COBBLESTONE, 12);
            Chest right = chest(world, at.relative(Direction.WEST));
            right.slots[0] = new ItemStack(Items.COBBLESTONE, 3);
            Chest back = chest(world, at.relative(Direction.SOUTH));
            Chest up = chest(world, at.relative(Direction.UP));
            up.tank = new FluidStack(Fluids.LAVA, 1500);
            // The chest above serves only its bottom face, which is the face that touches the
            // grid.
            up.face = Direction.DOWN;
            OmniCommandData data = data(3, cmd(PULL, FRONT, res(Items.DIAMOND)), cmd(KEEP8, LEFT, res(Items.COBBLESTONE)),
                    cmd(KEEP16, RIGHT, res(Items.COBBLESTONE)), cmd(PUSH, BACK, new FluidResource(Fluids.WATER)),
                    cmd(PULL, UP, new FluidResource(Fluids.LAVA)));
            BlockPos grid = place(world, world.gridItem(world.disk(Items.COBBLESTONE, 10),
                    fluidDisk(world, Fluids.WATER, 5000)), data, at);

            // The fluid disk starts with 5000 mB of water. The back tank can take 4000 of it,
            // which leaves 1000 stored, while all 1500 mB of lava are pulled in from the chest
            // above.
            tick(world, 80);

            assertEquals(0, front.count(Items.DIAMOND));
            assertEquals(3, front.count(Items.DIRT), "only the named item is pulled");
            assertEquals(5, stored(world, grid, res(Items.DIAMOND)));
            assertEquals(8, left.count(Items.COBBLESTONE));
            assertEquals(16, right.count(Items.COBBLESTONE));
            assertEquals(1, stored(world, grid, res(Items.COBBLESTONE)));
            assertEquals(4000, back.tank.getAmount(), "water fills the tank up to its capacity");
            assertEquals(1000, stored(world, grid, new FluidResource(Fluids.WATER)));
            assertTrue(up.tank.isEmpty());
            assertEquals(1500, stored(world, grid, new FluidResource(Fluids.LAVA)));
        }
    }

    /**
     * With the grid facing east, the test expects the provide command on the east side and the
     * left-side blacklist on the south side. The north side gets neither, so it offers one slot
     * and accepts dirt.
     */
    @Test
    void aGridFacingEastProvidesOnItsFrontAndBlacklistsOnItsLeftInWorldTerms() {
        try (TestWorld world = new TestWorld()) {
            world.player.setYRot(90); // looking west, so the grid faces east
            BlockPos grid = place(world, world.gridItem(world.disk(Items.DIAMOND, 10)), data(0), new BlockPos(4, 1, 4));
            command(world, grid, cmd(PROVIDE, FRONT, res(Items.DIAMOND)), cmd(BLACKLIST, LEFT, res(Items.DIRT)));
            tick(world, 1);
            IItemHandler east = world.level.getCapability(Capabilities.ItemHandler.BLOCK, grid, Direction.EAST);
            IItemHandler north = world.level.getCapability(Capabilities.ItemHandler.BLOCK, grid, Direction.NORTH);

            // Provided items are taken out of slot 1. The inserts in these tests go into slot 0.
            assertEquals(4, east.extractItem(1, 4, false).getCount());
            assertEquals(1, north.getSlots(), "nothing is provided on the world's north");
            // This grid has an empty disk and is placed while the player still looks west, so it
            // also faces east. Its front blacklist rejects dirt even though nothing is stored.
            BlockPos empty = place(world, world.gridItem(world.disk()), data(0, cmd(BLACKLIST, FRONT, res(Items.DIRT))),
                    new BlockPos(10, 1, 4));
            tick(world, 1);
            assertEquals(3, world.level.getCapability(Capabilities.ItemHandler.BLOCK, empty, Direction.EAST)
                    .insertItem(0, new ItemStack(Items.DIRT, 3), false).getCount(), "blacklisted with nothing stored");
            assertEquals(3, world.level.getCapability(Capabilities.ItemHandler.BLOCK, grid, Direction.SOUTH)
                    .insertItem(0, new ItemStack(Items.DIRT, 3), false).getCount(), "the left blacklists");
            assertTrue(north.insertItem(0, new ItemStack(Items.DIRT, 3), false).isEmpty());
        }
    }

    /**
     * Commands in mode 3 match by the item's first tag. The front chest's lime dye is therefore
     * pulled and its dirt is left. Meanwhile the 4 stored pink dyes are pushed out through the
     * same tag.
     */
    @Test
    void itemsPulledInArePushedOutAfterTheCacheRefreshAndATagMovesOnlyItsItems() throws InterruptedException {
        try (TestWorld world = new TestWorld()) {
            TagKey<Item> dyes = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "dyes"));
            // The dyes tag is bound on the shared item registry, which stays in place after the
            // test, so the binding is cleared again at the end.
            BuiltInRegistries.ITEM.bindTags(Map.of(dyes,
                    List.of(Items.LIME_DYE.builtInRegistryHolder(), Items.PINK_DYE.builtInRegistryHolder())));
            BlockPos at = new BlockPos(4, 1, 4);
            Chest front = chest(world, at.relative(Direction.NORTH)), back = chest(world, at.relative(Direction.SOUTH));
            front.slots[0] = new ItemStack(Items.LIME_DYE, 5);
            front.slots[1] = new ItemStack(Items.DIRT, 3);
            BlockPos grid = place(world, world.gridItem(world.disk(Items.PINK_DYE, 4)), data(3), at);
            OmniCommand pull = new OmniCommand(3, PULL, FRONT, false, false), push = new OmniCommand(3, PUSH, BACK, false, false);
            pull.setResource(res(Items.LIME_DYE)); // mode 3: the item's first tag
            push.setResource(res(Items.PINK_DYE));
            command(world, grid, pull, push);

            tick(world, 20);
            assertEquals(0, front.count(Items.LIME_DYE));
            assertEquals(3, front.count(Items.DIRT), "not of the tag");
            assertEquals(4, back.count(Items.PINK_DYE));
            // The lime dye was pulled in after the transfer caches were built, so the push command
            // does not reach it until the caches are rebuilt.
            assertEquals(0, back.count(Items.LIME_DYE), "not yet in the transfer caches");
            Thread.sleep(1100); // the caches are rebuilt on the next second's update, then every 10 s
            tick(world, 20);
            assertEquals(5, back.count(Items.LIME_DYE));
            // Tag bindings belong to the static registry, so this reset keeps later tests from
            // seeing the dyes tag.
            BuiltInRegistries.ITEM.bindTags(Map.of());
        }
    }

    /**
     * near and corner sit at opposite corners of a cube reaching two blocks out from the grid, and
     * far sits four blocks east, outside it. The stored 7 diamonds are near's 3 plus corner's 4.
     * Only the nugget entity about a block and a half away is collected; the one seven blocks away
     * is left.
     */
    @Test
    void externalStorageFindAndCollectReachOnlyWhatIsInRange() {
        try (TestWorld world = new TestWorld()) {
            BlockPos at = new BlockPos(4, 1, 4);
            Chest above = chest(world, at.relative(Direction.UP));
            above.slots[0] = new ItemStack(Items.STICK);
            // The custom name makes this stick a separate resource from the 7 plain sticks. That
            // is why the storage reports 7 sticks and not 8.
            above.slots[0].set(net.minecraft.core.component.DataComponents.CUSTOM_NAME, Component.literal("Wand"));
            above.slots[1] = new ItemStack(Items.STICK, 7);
            above.face = Direction.DOWN;
            Chest near = chest(world, at.offset(-2, -2, -2));
            near.slots[0] = new ItemStack(Items.DIAMOND, 3);
            Chest far = chest(world, at.offset(4, 0, 0));
            far.slots[0] = new ItemStack(Items.DIAMOND, 2);
            Chest corner = chest(world, at.offset(2, 2, 2)); // the cube's last block in scan order
            corner.slots[0] = new ItemStack(Items.DIAMOND, 4);
            ItemEntity nearby = new ItemEntity(world.level, 5.5, 1, 5.5, new ItemStack(Items.IRON_NUGGET, 5));
            ItemEntity away = new ItemEntity(world.level, 11.5, 1, 4.5, new ItemStack(Items.IRON_NUGGET, 5));
            world.level.addFreshEntity(nearby);
            world.level.addFreshEntity(away);
            OmniCommandData data = data(3, cmd(EXTERNAL, UP, null), cmd(FIND, 0, res(Items.DIAMOND)),
                    cmd(COLLECT, 0, res(Items.IRON_NUGGET)));
            BlockPos grid = place(world, world.gridItem(world.disk(Items.DIRT, 1)), data, at);
            world.attachClient();

            tick(world, 330); // FIND runs every 16 ticks; 20 runs sweep the 20 slices of the range

            assertEquals(7, stored(world, grid, res(Items.STICK)), "the container above is part of the storage");
            assertEquals(0, near.count(Items.DIAMOND));
            assertEquals(0, corner.count(Items.DIAMOND));
            assertEquals(2, far.count(Items.DIAMOND));
            assertEquals(7, stored(world, grid, res(Items.DIAMOND)));
            assertFalse(nearby.isAlive());
            assertEquals(5, away.getItem().getCount());
            assertEquals(5, stored(world, grid, res(Items.IRON_NUGGET)));
            // The effect is expected at (5, 1, 5), the block position of the collected nugget
            // entity.
            assertTrue(OmniTransferEffect.clientEffects.stream().anyMatch(e -> e.blockPos.equals(new BlockPos(5, 1, 5)) && e.active));
            OmniGridStorage storage = world.grid(grid).omniGrid.storage;
            // The chest above has an empty tank, so this checks that zero-amount entries are left
            // out of the listed resources.
            assertTrue(storage.getDiskStorage().stream().allMatch(s -> s.getAll().stream().allMatch(a -> a.amount() > 0)),
                    "the empty tank above is not listed");
            // With the chest giving at most 2 items per call, a request for 7 plain sticks returns
            // 2 and lowers the plain stack from 7 to 5.
            above.limit = 2;
            assertEquals(2, storage.retrieveItem(new ItemStack(Items.STICK), 7, false).getCount(), "only what the chest gave");
            assertEquals(5, above.slots[1].getCount());
            assertEquals(1, above.slots[0].getCount(), "the named stick is another resource");
        }
    }

    /**
     * The assertions pair target 11 with block target 0 at a and target 12 with block target 1 at
     * c. The 140 diamonds fill first's two slots with 128, and because the command is linked the
     * remaining 12 go to the chest east of a. The 70 ingots fit in third's slots as 64 and 6, so
     * the unlinked chest south of c gets nothing.
     */
    @Test
    void blockTargetsTakeLinkedContainersAndEffectsReachTheClient() {
        try (TestWorld world = new TestWorld()) {
            world.attachClient();
            BlockPos at = new BlockPos(4, 1, 4);
            BlockPos a = new BlockPos(8, 1, 4), c = new BlockPos(4, 1, 8);
            Chest first = chest(world, a), second = chest(world, a.relative(Direction.EAST));
            Chest third = chest(world, c), fourth = chest(world, c.relative(Direction.SOUTH));
            OmniCommand linked = cmd(PUSH, 11, res(Items.DIAMOND));
            linked.setLinked(true);
            OmniCommandData data = data(3, linked, cmd(PUSH, 12, res(Items.IRON_INGOT)));
            data.setBlockTarget(0, new OmniBlockTarget(Items.STONE, a, Direction.UP));
            data.setBlockTarget(1, new OmniBlockTarget(Items.STONE, c, Direction.UP));
            place(world, world.gridItem(world.disk(Items.DIAMOND, 140, Items.IRON_INGOT, 70)), data, at);

            tick(world, 60);

            assertEquals(128, first.count(Items.DIAMOND));
            assertEquals(12, second.count(Items.DIAMOND), "the linked neighbour takes the rest");
            assertEquals(70, third.count(Items.IRON_INGOT));
            assertEquals(0, fourth.count(Items.IRON_INGOT), "an unlinked target stands alone");
            assertTrue(OmniTransferEffect.clientEffects.stream().anyMatch(e -> e.blockPos.equals(a) && e.active));
            assertTrue(OmniTransferEffect.clientEffects.stream().anyMatch(e -> e.blockPos.equals(c) && e.active));
        }
    }

    /**
     * Both networks hold 10000 FE. The rich one starts at 5000, above a tenth, so the grid takes
     * 1000 in the first tick and 1000 more after a second, for 2000. The poor one starts at 900,
     * below the tenth of 1000, so it gives nothing and its grid stays at 0.
     */
    @Test
    void rechargesFromANetworkAboveATenthAndTurnsActive() throws InterruptedException {
        try (TestWorld world = new TestWorld()) {
            BlockPos one = place(world, emptied(world.gridItem(world.disk(Items.DIRT, 1))), data(0), new BlockPos(2, 1, 2));
            BlockPos two = place(world, emptied(world.gridItem(world.disk(Items.DIRT, 1))), data(0), new BlockPos(12, 1, 2));
            UpgradeableEnergyStorage rich = network(world, one, 5000), poor = network(world, two, 900);
            tick(world, 1);
            assertEquals(1000, world.grid(one).getEnergyStorage().getStored(), "at most the charge rate");
            assertEquals(4000, rich.getStored());
            assertEquals(0, world.grid(two).getEnergyStorage().getStored());
            assertEquals(900, poor.getStored());
            assertFalse(world.level.getBlockState(one).getValue(OmniGridBlock.ACTIVE));

            Thread.sleep(1100); // activeness and recharge run once a second
            tick(world, 1);
            assertEquals(2000, world.grid(one).getEnergyStorage().getStored());
            assertTrue(world.level.getBlockState(one).getValue(OmniGridBlock.ACTIVE));
            assertFalse(world.level.getBlockState(two).getValue(OmniGridBlock.ACTIVE));
        }
    }

    /** Takes all energy out of a grid item through its energy capability. */
    private static ItemStack emptied(ItemStack grid) {
        // A null context is passed because item capabilities here take no side.
        IEnergyStorage energy = Capabilities.EnergyStorage.ITEM.getCapability(grid, null);
        energy.extractEnergy(energy.getEnergyStored(), false);
        // A new capability lookup sees the drained energy, which shows that the change is kept on
        // the stack and not only in the handler object.
        assertEquals(0, Capabilities.EnergyStorage.ITEM.getCapability(grid, null).getEnergyStored());
        return grid;
    }

    /**
     * The storage is filled before the network is attached. It is returned so the test can read
     * what the grid drew from it. The grid's node is found through the NeoForge network-node
     * capability on the north side.
     */
    private static UpgradeableEnergyStorage network(TestWorld world, BlockPos grid, long energy) {
        UpgradeableEnergyStorage storage = new UpgradeableEnergyStorage(10000);
        storage.receive(energy, Action.EXECUTE);
        RefinedStorageNeoForgeApi.INSTANCE.getNetworkNodeContainerProviderCapability()
                .getCapability(world.level, grid, null, null, Direction.NORTH).getNode().setNetwork(new NetworkImpl(storage));
        return storage;
    }

    /**
     * The grid is emptied of energy first, so the later receive of 500 FE shows up as exactly 500
     * stored.
     */
    @Test
    void sidesOfferStorageEnergyAndNetworkNodeThroughCapabilities() {
        try (TestWorld world = new TestWorld()) {
            OmniCommandData data = data(0, cmd(PROVIDE, FRONT, res(Items.DIAMOND)), cmd(BLACKLIST, FRONT, res(Items.DIRT)),
                    cmd(PROVIDE, UP, new FluidResource(Fluids.WATER)));
            BlockPos grid = place(world, emptied(world.gridItem(world.disk(Items.DIAMOND, 10),
                    fluidDisk(world, Fluids.WATER, 2000))), data, new BlockPos(4, 1, 4));
            tick(world, 1);
            IItemHandler front = world.level.getCapability(Capabilities.ItemHandler.BLOCK, grid, Direction.NORTH);
            IItemHandler back = world.level.getCapability(Capabilities.ItemHandler.BLOCK, grid, Direction.SOUTH);

            // The provided front has two slots; the back, which provides nothing, has one.
            assertEquals(2, front.getSlots());
            assertEquals(4, front.extractItem(1, 4, false).getCount());
            assertEquals(1, back.getSlots(), "nothing is provided on the back");
            assertTrue(front.insertItem(0, new ItemStack(Items.STONE, 5), true).isEmpty(), "a simulation fits as the insert");
            assertTrue(front.insertItem(0, new ItemStack(Items.STONE, 5), false).isEmpty());
            assertEquals(3, front.insertItem(0, new ItemStack(Items.DIRT, 3), false).getCount(), "blacklisted");
            assertTrue(back.insertItem(0, new ItemStack(Items.DIRT, 3), false).isEmpty());
            assertEquals(6, stored(world, grid, res(Items.DIAMOND)));
            assertEquals(5, stored(world, grid, res(Items.STONE)));
            assertEquals(3, stored(world, grid, res(Items.DIRT)));

            IFluidHandler fluids = world.level.getCapability(Capabilities.FluidHandler.BLOCK, grid, Direction.UP);
            assertEquals(1, world.level.getCapability(Capabilities.ItemHandler.BLOCK, grid, Direction.UP).getSlots(),
                    "providing water offers no item");
            // The up side accepts 500 mB of lava but gives back only water. Draining 700 of the
            // 2000 mB of water leaves 1300.
            assertEquals(500, fluids.fill(new FluidStack(Fluids.LAVA, 500), IFluidHandler.FluidAction.EXECUTE));
            assertEquals(700, fluids.drain(new FluidStack(Fluids.WATER, 700), IFluidHandler.FluidAction.EXECUTE).getAmount());
            assertTrue(fluids.drain(new FluidStack(Fluids.LAVA, 100), IFluidHandler.FluidAction.EXECUTE).isEmpty());
            assertEquals(1300, stored(world, grid, new FluidResource(Fluids.WATER)));

            IEnergyStorage energy = world.level.getCapability(Capabilities.EnergyStorage.BLOCK, grid, Direction.UP);
            assertEquals(500, energy.receiveEnergy(500, false));
            assertEquals(500, world.grid(grid).getEnergyStorage().getStored());

            NetworkImpl network = new NetworkImpl(new UpgradeableEnergyStorage(1000));
            var node = RefinedStorageNeoForgeApi.INSTANCE.getNetworkNodeContainerProviderCapability()
                    .getCapability(world.level, grid, null, null, Direction.NORTH).getNode();
            node.setNetwork(network);
            // The network sees 6 diamonds: the 10 on the disk less the 4 taken out through the
            // front.
            assertEquals(6, network.getComponent(StorageNetworkComponent.class).get(res(Items.DIAMOND)));
            // The expected usage is the disk drive usage from the shared Refined Storage config
            // plus two times the network drain rate from this project's own config.
            assertEquals(Platform.INSTANCE.getConfig().getDiskDrive().getEnergyUsage()
                    + 2 * com.cyvania.neoforge.Platform.getConfig().getCyvaNia().networkDrainRate(), node.getEnergyUsage());
        }
    }

    @Test
    void gridItemAnswersItemHandlerAndEnergyStorage() {
        try (TestWorld world = new TestWorld()) {
            // The grid is put in player inventory slot 3 and one tick runs before its item
            // capabilities are read.
            ItemStack grid = world.gridItem(world.disk(Items.DIAMOND, 10));
            world.player.getInventory().setItem(3, grid);
            tick(world, 1);

            IItemHandler items = Capabilities.ItemHandler.ITEM.getCapability(grid, null);
            assertInstanceOf(OmniItemProxxy.class, items);
            assertEquals(10, items.getStackInSlot(0).getCount());
            assertTrue(items.insertItem(0, new ItemStack(Items.STONE, 3), false).isEmpty());
            assertEquals(2, items.getSlots());
            IEnergyStorage energy = Capabilities.EnergyStorage.ITEM.getCapability(grid, null);
            assertEquals(energy.getMaxEnergyStored(), energy.getEnergyStored());
            assertEquals(100, energy.extractEnergy(100, false));
            // A new lookup shows the extracted 100 FE is kept on the stack.
            assertEquals(energy.getMaxEnergyStored() - 100,
                    Capabilities.EnergyStorage.ITEM.getCapability(grid, null).getEnergyStored());
        }
    }
}
