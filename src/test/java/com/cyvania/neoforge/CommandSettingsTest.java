/*
 * Drives the grid's settings end to end in a test world with an attached client. Changes made in
 * the client menu or by a sneak-left-click travel as packets or events, and are then checked on
 * the block entity or on the held item's data component. The helpers keep both sides in step:
 * carry sets the cursor stack on the client and server menus, click sends a real client inventory
 * click, and hold gives the client its own copy of the grid item so only data the server sends
 * shows up there. Block target clicks share one static timestamp so that each one meant to be
 * granted waits out the two-second limit.
 */
package com.cyvania.neoforge;

import static org.junit.jupiter.api.Assertions.*;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.common.Platform;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.util.Arrays;
import java.util.Objects;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

class CommandSettingsTest {
    private static final net.minecraft.world.item.Item DIAMOND = net.minecraft.world.item.Items.DIAMOND;
    private static final net.minecraft.world.item.Item IRON = net.minecraft.world.item.Items.IRON_BLOCK;
    /**
     * Time of the last left click that took the permit; being static, the two-second wait also
     * spans the tests in this class, and its starting value of 0 makes the first wait zero.
     */
    private static long lastGrant;

    // J10: settings from the block's client menu reach the block entity through the packets.
    @Test
    void blockMenuSettingsReachBlockEntity() {
        try (TestWorld w = new TestWorld()) {
            LocalPlayer c = w.attachClient();
            BlockPos pos = w.placeGrid(w.gridItem(), new BlockPos(11, 0, 8));
            OmniCommandData be = w.grid(pos).getOmniData();
            // Filled on the server before the menu opens, so the clear packets below have
            // something to remove.
            be.blockTargets[0] = new OmniBlockTarget(IRON, pos.offset(0, 0, -1), Direction.UP);
            AbstractOmniGridContainerMenu m = openBlock(w, pos);

            // setCommand edits the client menu's copy and sends command 0; the server's copy must
            // then match on every field.
            setCommand(w, m);
            assertCommand(w.grid(pos).getOmniData().commands[0]);

            Platform.INSTANCE.sendPacketToServer(new DisableCommandPacket(0));
            assertTrue(w.grid(pos).getOmniData().isCommandDisabled(0));
            // Index 8 is past the eight target slots (0 to 7) and leaves target 0 alone; index 0
            // then clears it.
            Platform.INSTANCE.sendPacketToServer(new ClearTargetData(8));
            assertNotNull(w.grid(pos).getOmniData().blockTargets[0]);
            Platform.INSTANCE.sendPacketToServer(new ClearTargetData(0));
            assertNull(w.grid(pos).getOmniData().blockTargets[0]);

            // With four speed upgrades on the cursor, the first click puts in the slot limit of
            // three, and the second finds the slot full and changes nothing, leaving one on the
            // server's cursor.
            carry(w, m, new ItemStack(speed(), 4));
            click(m, m.upgradeSlots[0].index);
            click(m, m.upgradeSlots[0].index);
            assertEquals(3, w.grid(pos).getOmniData().getUpgrades()[0]);
            assertEquals(1, w.player.containerMenu.getCarried().getCount());

            // Changes made on the server by packets do not reach the client's copy by themselves;
            // the sync request brings the disable flag, the cleared target and the upgrade count
            // across together.
            assertFalse(m.getDataClient().isCommandDisabled(0));
            Platform.INSTANCE.sendPacketToServer(RequestOmniDataSync.INSTANCE);
            assertTrue(m.getDataClient().isCommandDisabled(0));
            assertNull(m.getDataClient().blockTargets[0]);
            assertEquals(3, m.getDataClient().getUpgrades()[0]);

            // Closing the menu leaves the upgrades in the block entity rather than returning them.
            c.closeContainer();
            assertEquals(3, w.grid(pos).getOmniData().getUpgrades()[0]);
        }
    }

    // J10 in the portable grid: upgrades, at most 3 a slot, land in the held item's data component.
    @Test
    void portableMenuSettingsReachItem() {
        try (TestWorld w = new TestWorld()) {
            LocalPlayer c = w.attachClient();
            ItemStack grid = hold(w, c, w.gridItem());
            // hold left the player sneaking; the menu is opened with sneaking off.
            w.player.setShiftKeyDown(false);
            w.player.gameMode.useItem(w.player, w.level, grid, InteractionHand.MAIN_HAND);
            AbstractOmniGridContainerMenu m = (AbstractOmniGridContainerMenu) c.containerMenu;

            // One click with four on the cursor stores three, written straight into the server's
            // held item and still there after closing.
            carry(w, m, new ItemStack(speed(), 4));
            click(m, m.upgradeSlots[0].index);
            assertEquals(3, data(w.player.getMainHandItem()).getUpgrades()[0]);
            c.closeContainer();
            assertEquals(3, data(w.player.getMainHandItem()).getUpgrades()[0]);
        }
    }

    // Energy upgrades scale the capacity to base * (n + 1); removing them lowers it and clamps the stored energy.
    @Test
    void energyUpgradesScaleCapacity() {
        try (TestWorld w = new TestWorld()) {
            w.attachClient();
            BlockPos pos = w.placeGrid(w.gridItem(), new BlockPos(11, 0, 8));
            AbstractOmniGridContainerMenu m = openBlock(w, pos);
            // Base capacity comes from the loaded config, so the expectations below are multiples
            // of it rather than fixed numbers.
            long base = com.cyvania.neoforge.Platform.getConfig().getCyvaNia().getEnergyCapacity();

            // Two energy upgrades give base * (2 + 1).
            carry(w, m, new ItemStack(Items.INSTANCE.getOmniEnergy(), 2));
            click(m, m.upgradeSlots[3].index);
            var energy = w.grid(pos).getEnergyStorage();
            assertEquals(base * 3, energy.getCapacity());
            // Long.MAX_VALUE is clamped to the free room without overflowing, filling the store to
            // exactly base * 3.
            energy.receive(Long.MAX_VALUE, Action.EXECUTE);
            assertEquals(base * 3, energy.getStored());

            // An empty cursor picks the upgrades back out of slot 3, and the stored energy is cut
            // down to the new capacity.
            carry(w, m, ItemStack.EMPTY);
            click(m, m.upgradeSlots[3].index);
            assertEquals(0, w.grid(pos).getOmniData().getUpgrades()[3]);
            assertEquals(base, energy.getCapacity());
            assertEquals(base, energy.getStored());
        }
    }

    // J11: sneak-left-clicking a container with the grid item registers it as block target 1.
    @Test
    void sneakLeftClickAddsBlockTarget() throws InterruptedException {
        try (TestWorld w = new TestWorld()) {
            LocalPlayer c = w.attachClient();
            BlockPos box = box(w, new BlockPos(10, 1, 8));
            hold(w, c, w.gridItem());

            // A true result means the event was cancelled, and the iron block is still in place at
            // the end.
            assertTrue(leftClick(w, box, Direction.NORTH, true));
            OmniBlockTarget t = data(w.player.getMainHandItem()).blockTargets[0];
            assertEquals(IRON, t.getTarget());
            assertEquals(box, t.getPosition());
            assertEquals(Direction.NORTH, t.getDirection());
            // The message counts slots from 1, so index 0 is reported as slot 1.
            String msg = w.player.messages.getLast().getString();
            assertTrue(msg.startsWith("Added ") && msg.endsWith(" to block target slot 1"), msg);
            // hold gave the client a fresh, empty data component, so a target there shows the
            // server synced the held item back.
            assertEquals(box, data(c.getInventory().getSelected()).blockTargets[0].getPosition());
            assertSame(Blocks.IRON_BLOCK, w.level.getBlockState(box).getBlock());
        }
    }

    // What adds nothing, the repeated side, the full list, and the two-second rate limit.
    @Test
    void blockTargetRefusalsAndRateLimit() throws InterruptedException {
        try (TestWorld w = new TestWorld()) {
            LocalPlayer c = w.attachClient();
            BlockPos box = box(w, new BlockPos(10, 1, 8));
            BlockPos plain = new BlockPos(6, 1, 8);
            w.level.setBlockAndUpdate(plain, Blocks.IRON_BLOCK.defaultBlockState());
            w.level.setBlockEntity(new BlockEntity(new BlockEntityType<BlockEntity>((p, s) -> null, Set.of(), null),
                    plain, Blocks.IRON_BLOCK.defaultBlockState()) {
            });
            ItemStack grid = hold(w, c, w.gridItem());
            OmniCommandData d = data(grid);

            // The plain block has a block entity but no item handler: the sneak click is still
            // cancelled, yet it adds no target.
            assertTrue(leftClick(w, plain, Direction.UP, false));
            // Without sneaking, or sneaking with any item other than the grid, the event is left
            // uncancelled.
            w.player.setShiftKeyDown(false);
            assertFalse(leftClick(w, box, Direction.UP, false));
            w.player.setShiftKeyDown(true);
            w.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(DIAMOND));
            assertFalse(leftClick(w, box, Direction.UP, false));
            w.player.setItemInHand(InteractionHand.MAIN_HAND, grid);
            assertEquals(0, targets(data(grid)));

            d.blockTargets[0] = new OmniBlockTarget(IRON, box, Direction.NORTH);
            // A side already in the list is refused with a message, and the helper still counts
            // this click as taking the permit.
            leftClick(w, box, Direction.NORTH, true);
            assertEquals("This block side is already registered!", w.player.messages.getLast().getString());
            // The next click comes within two seconds of that one and is dropped with no target
            // and no new message.
            int said = w.player.messages.size();
            leftClick(w, box, Direction.SOUTH, false);
            assertEquals(1, targets(data(w.player.getMainHandItem())));
            assertEquals(said, w.player.messages.size());
            // After the wait, another side of the same block is accepted into the next free slot,
            // index 1.
            leftClick(w, box, Direction.SOUTH, true);
            assertEquals(Direction.SOUTH, data(w.player.getMainHandItem()).blockTargets[1].getDirection());

            d = data(w.player.getMainHandItem());
            // Fills the remaining six slots so the list is full.
            for (int i = 2; i < 8; i++) {
                d.blockTargets[i] = new OmniBlockTarget(IRON, box.offset(0, i, 0), Direction.UP);
            }
            leftClick(w, box, Direction.EAST, true);
            assertEquals("No empty block target slots available!", w.player.messages.getLast().getString());
            assertEquals(8, targets(data(w.player.getMainHandItem())));
        }
    }

    /**
     * Places a diamond in command 0's resource slot through a real click and clears both cursors,
     * then edits the client menu's command and syncs only slot 0 to the server.
     */
    private static void setCommand(TestWorld w, AbstractOmniGridContainerMenu m) {
        carry(w, m, new ItemStack(DIAMOND));
        click(m, m.getCommandResourceSlots()[0].index);
        carry(w, m, ItemStack.EMPTY);
        OmniCommand cmd = m.getDataClient().commands[0];
        cmd.setAction(4);
        cmd.setTarget(3);
        cmd.setMode(1);
        cmd.setInverted(true);
        cmd.setLinked(true);
        m.syncSlot(0);
    }

    private static void assertCommand(OmniCommand cmd) {
        assertEquals(new ItemResource(DIAMOND), cmd.getResource());
        assertEquals(4, cmd.getAction());
        assertEquals(3, cmd.getTarget());
        assertEquals(1, cmd.getMode());
        assertTrue(cmd.isInverted());
        assertTrue(cmd.isLinked());
    }

    /**
     * Opens the grid as the server player with an empty hand, then returns the menu the attached
     * client ended up with.
     */
    private static AbstractOmniGridContainerMenu openBlock(TestWorld w, BlockPos pos) {
        w.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        w.player.gameMode.useItemOn(w.player, w.level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false));
        return (AbstractOmniGridContainerMenu) Minecraft.getInstance().player.containerMenu;
    }

    // The cursor stack on both sides, as picking it up from the inventory leaves it.
    private static void carry(TestWorld w, AbstractOmniGridContainerMenu m, ItemStack stack) {
        m.setCarried(stack.copy());
        w.player.containerMenu.setCarried(stack.copy());
    }

    /**
     * A left PICKUP click sent from the client's game mode, so the server menu handles it as a
     * real player click.
     */
    private static void click(AbstractOmniGridContainerMenu m, int slot) {
        Minecraft.getInstance().gameMode.handleInventoryMouseClick(m.containerId, slot, 0, ClickType.PICKUP,
                Minecraft.getInstance().player);
    }

    private static net.minecraft.world.item.Item speed() {
        return com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getSpeedUpgrade();
    }

    /**
     * Reads the grid data component, which is null when the stack has none.
     */
    private static OmniCommandData data(ItemStack stack) {
        return stack.get(DataComponents.INSTANCE.CData());
    }

    /**
     * Counts the filled block target slots; empty ones are null.
     */
    private static int targets(OmniCommandData d) {
        return (int) Arrays.stream(d.blockTargets).filter(Objects::nonNull).count();
    }

    // The grid item selected on both sides (the client's with its own copy of the data), sneaking, after an
    // inventory tick gave it its data.
    private static ItemStack hold(TestWorld w, LocalPlayer c, ItemStack grid) {
        w.player.setItemInHand(InteractionHand.MAIN_HAND, grid);
        w.player.setShiftKeyDown(true);
        w.level.tick();
        ItemStack copy = grid.copy();
        // The client's stack gets its own new data object, so nothing the server changes shows
        // there unless it is sent.
        copy.set(DataComponents.INSTANCE.CData(), new OmniCommandData());
        c.getInventory().setItem(c.getInventory().selected, copy);
        return grid;
    }

    /**
     * Block entity type for the test's container blocks; only instances of it get the item handler
     * registered in box.
     */
    static final class Box extends BlockEntity {
        Box(BlockPos pos, BlockState state) {
            super(BOX, pos, state);
        }
    }

    /**
     * Valid for iron blocks; every box call registers against this one shared type.
     */
    static final BlockEntityType<Box> BOX = new BlockEntityType<>(Box::new, Set.of(Blocks.IRON_BLOCK), null);

    // An iron block with a one-slot container of the test's own, exposed through the item handler capability.
    private static BlockPos box(TestWorld w, BlockPos pos) {
        // Reports one slot and moves nothing in or out; what sets it apart from the plain block in
        // the refusal test is only that the capability exists.
        IItemHandler handler = new IItemHandler() {
            public int getSlots() { return 1; }
            public ItemStack getStackInSlot(int slot) { return ItemStack.EMPTY; }
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) { return stack; }
            public ItemStack extractItem(int slot, int amount, boolean simulate) { return ItemStack.EMPTY; }
            public int getSlotLimit(int slot) { return 64; }
            public boolean isItemValid(int slot, ItemStack stack) { return true; }
        };
        // Registers on a newly built event object, and every box call adds the registration again.
        new RegisterCapabilitiesEvent().registerBlockEntity(Capabilities.ItemHandler.BLOCK, BOX, (be, side) -> handler);
        w.level.setBlockAndUpdate(pos, Blocks.IRON_BLOCK.defaultBlockState());
        w.level.setBlockEntity(new Box(pos, Blocks.IRON_BLOCK.defaultBlockState()));
        return pos;
    }

    // Posts the sneak-left-click; when it should take the two-second permit, waits for one first.
    private static boolean leftClick(TestWorld w, BlockPos pos, Direction face, boolean permit) throws InterruptedException {
        if (permit) {
            // 2100 ms is the two-second limit plus a margin; a negative wait becomes zero.
            Thread.sleep(Math.max(0, lastGrant + 2100 - System.currentTimeMillis()));
        }
        var event = new PlayerInteractEvent.LeftClickBlock(w.player, pos, face, PlayerInteractEvent.LeftClickBlock.Action.START);
        NeoForge.EVENT_BUS.post(event);
        if (permit) {
            // Stamped after the post, so the next permit wait counts from when this click was
            // handled.
            lastGrant = System.currentTimeMillis();
        }
        return event.isCanceled();
    }
}
