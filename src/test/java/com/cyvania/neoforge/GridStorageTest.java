/*
 * Exercises the grid's storage, crafting-matrix, deposit and JEI transfer paths in a test world.
 * Most tests place a grid item built with disks, open it as the server player, and act on the
 * server menu directly or send packets through the attached client's menu. They then read back the
 * grid's item storage, the player's main inventory or the nine matrix counts through small
 * helpers. The JEI tests build recipe slot views by hand and call the transfer handler from the
 * example launch, first only checking and then transferring.
 */
package com.cyvania.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvania.example.OmniGridExample;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.node.grid.GridExtractMode;
import com.refinedmods.refinedstorage.api.network.node.grid.GridInsertMode;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.common.api.storage.PlayerActor;
import com.refinedmods.refinedstorage.common.api.storage.StorageContainerItem;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import static net.minecraft.core.component.DataComponents.BLOCK_ENTITY_DATA;
import static net.minecraft.world.item.Items.BARRIER;
import static net.minecraft.world.item.Items.COBBLESTONE;
import static net.minecraft.world.item.Items.DIAMOND;
import static net.minecraft.world.item.Items.DIRT;
import static net.minecraft.world.item.Items.IRON_BLOCK;
import static net.minecraft.world.item.Items.IRON_INGOT;
import static net.minecraft.world.item.Items.STICK;

class GridStorageTest {
    private static final BlockPos AT = new BlockPos(8, 0, 10);

    private static ItemResource r(Item item) {
        return new ItemResource(item);
    }

    /**
     * Returns the server player's menu, so clicks on it act directly, without going through the
     * client.
     */
    private static AbstractOmniGridContainerMenu open(TestWorld w, BlockPos pos) {
        w.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        w.player.gameMode.useItemOn(w.player, w.level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false));
        return (AbstractOmniGridContainerMenu) w.player.containerMenu;
    }

    /**
     * Sums every storage entry for the item, giving 0 when there is none.
     */
    private static long stored(AbstractOmniGridEntity be, Item item) {
        return be.getOmniGrid().getItemStorage().getAll().stream().filter(a -> a.resource().equals(r(item)))
                .mapToLong(ResourceAmount::amount).sum();
    }

    /**
     * Counts only slots 0 to 35, the main inventory and hotbar, leaving out armour and offhand.
     */
    private static int count(Player p, Item item) {
        int n = 0;
        for (int i = 0; i < 36; i++) {
            n += p.getInventory().getItem(i).is(item) ? p.getInventory().getItem(i).getCount() : 0;
        }
        return n;
    }

    /**
     * Stack counts in the menu's matrix slot order, an empty slot counting 0.
     */
    private static int[] matrix(AbstractOmniGridContainerMenu m) {
        return m.getCraftingMatrixSlots().stream().mapToInt(s -> s.getItem().getCount()).toArray();
    }

    private static void click(AbstractOmniGridContainerMenu m, Slot slot, int button, ClickType type, Player p) {
        m.clicked(slot.index, button, type, p);
    }

    /**
     * Right-clicks drop one of the nine ingots on the cursor into each matrix slot, and a
     * shift-click on the result then crafts as often as the matrix can be refilled; the nine-ingot
     * recipe must be registered first.
     */
    private static void shiftCraftABlock(TestWorld w, AbstractOmniGridContainerMenu menu) {
        menu.setCarried(new ItemStack(IRON_INGOT, 9));
        for (Slot s : menu.getCraftingMatrixSlots()) {
            click(menu, s, 1, ClickType.PICKUP, w.player);
        }
        click(menu, menu.result, 0, ClickType.QUICK_MOVE, w.player);
    }

    /**
     * Adds a 3 by 3 recipe, nine iron ingots to one iron block, to the test server's recipes.
     */
    private static void nineIngotsMakeABlock(TestWorld w) {
        w.server.getRecipeManager().add(new RecipeHolder<>(ResourceLocation.withDefaultNamespace("iron_block"),
                new ShapedRecipe(3, 3, Collections.nCopies(9, Ingredient.of(IRON_INGOT)),
                        new ItemStack(IRON_BLOCK))));
    }

    @Test
    void j6StorageThroughTheGrid() {
        try (TestWorld w = new TestWorld()) {
            LocalPlayer client = w.attachClient();
            // Two disks, 100 diamonds and 30 ingots, both shown in the client view.
            BlockPos pos = w.placeGrid(w.gridItem(w.disk(DIAMOND, 100), w.disk(IRON_INGOT, 30)), AT);
            AbstractOmniGridEntity be = w.grid(pos);
            AbstractOmniGridContainerMenu menu = open(w, pos);
            AbstractOmniGridContainerMenu view = (AbstractOmniGridContainerMenu) client.containerMenu;
            assertTrue(view.isActive());
            assertEquals(100, view.getRepository().getAmount(r(DIAMOND)));
            assertEquals(30, view.getRepository().getAmount(r(IRON_INGOT)));

            // Each extract or insert is expected to cost 10 energy, measured from what the grid
            // held before.
            long energy = be.getEnergyStorage().getStored();
            // ENTIRE_RESOURCE moves one full stack, 64 of the 100, leaving 36.
            menu.onExtract(r(DIAMOND), GridExtractMode.ENTIRE_RESOURCE, false);
            assertEquals(64, count(w.player, DIAMOND));
            assertEquals(36, view.getRepository().getAmount(r(DIAMOND)));
            assertEquals(energy - 10, be.getEnergyStorage().getStored());
            menu.setCarried(new ItemStack(IRON_INGOT, 5));
            // Inserting the cursor's five ingots empties it, giving 30 + 5 = 35 in storage and in
            // the client view.
            menu.onInsert(GridInsertMode.ENTIRE_RESOURCE, false);
            assertTrue(menu.getCarried().isEmpty());
            assertEquals(35, stored(be, IRON_INGOT));
            assertEquals(35, view.getRepository().getAmount(r(IRON_INGOT)));
            assertEquals(energy - 20, be.getEnergyStorage().getStored());

            // Takes both disks out, each from the first filled disk slot, and drops them on menu
            // slots 5 and 6; inventory slot 14 then holds a storage disk and the view shows
            // nothing.
            for (int i = 0; i < 2; i++) {
                Slot disk = menu.getDiskSlots().stream().filter(Slot::hasItem).findFirst().orElseThrow();
                click(menu, disk, 0, ClickType.PICKUP, w.player);
                menu.clicked(i + 5, 0, ClickType.PICKUP, w.player);
            }
            assertTrue(w.player.getInventory().getItem(14).getItem() instanceof
                    StorageContainerItem);
            assertEquals(0, view.getRepository().getAmount(r(DIAMOND)));
            assertEquals(0, view.getRepository().getAmount(r(IRON_INGOT)));
            // With no disks left, a freshly opened menu reports the grid inactive.
            client.closeContainer();
            open(w, pos);
            assertFalse(((AbstractOmniGridContainerMenu) client.containerMenu).isActive());
        }
    }

    @Test
    void withoutEnergyTheGridIsInactive() {
        try (TestWorld w = new TestWorld()) {
            LocalPlayer client = w.attachClient();
            BlockPos pos = w.placeGrid(w.gridItem(w.disk(DIAMOND, 100)), AT);
            AbstractOmniGridEntity be = w.grid(pos);
            // Drains all stored energy, so the grid opens inactive.
            be.getEnergyStorage().extract(be.getEnergyStorage().getStored(), Action.EXECUTE);
            open(w, pos);
            assertFalse(((AbstractOmniGridContainerMenu) client.containerMenu).isActive());
            // opening a command's panel and leaving it by exit leaves only clear-to-inventory of the storage buttons on
            OmniGridScreen screen = (OmniGridScreen) Minecraft.getInstance().screen;
            Slot command = screen.getMenu().getCommandResourceSlots()[0];
            List<HoveredImageButton> buttons = screen.renderables.stream()
                    .filter(b -> b instanceof HoveredImageButton).map(b -> (HoveredImageButton) b).toList();
            // Each point is one pixel inside its target: first the command slot, offset from the
            // corner of the 223 by 227 panel centred on the screen, then button 5, which leaves
            // the command panel; the screen is rendered at each point before the click there.
            for (int[] at : new int[][] {{(screen.width - 223) / 2 + command.x + 1, (screen.height - 227) / 2 + command.y + 1},
                    {buttons.get(5).getX() + 1, buttons.get(5).getY() + 1}}) {
                screen.render(new GuiGraphics(), at[0], at[1], 0);
                screen.mouseClicked(at[0], at[1], 0);
            }
            assertEquals(List.of(false, false, true, false, false), buttons.stream().limit(5).map(b -> b.active).toList());
        }
    }

    @Test
    void portableGridWritesDiskChangesBackToTheItem() {
        try (TestWorld w = new TestWorld()) {
            ItemStack grid = w.gridItem(w.disk(DIAMOND, 10));
            w.player.setItemInHand(InteractionHand.MAIN_HAND, grid);
            w.player.gameMode.useItem(w.player, w.level, grid, InteractionHand.MAIN_HAND);
            AbstractOmniGridContainerMenu menu = (AbstractOmniGridContainerMenu) w.player.containerMenu;
            w.level.tick();
            assertEquals(10, menu.getGrid().getItemStorage().getAll().iterator().next().amount());
            // Disk slots are found by their container index, 0 and 3, not by their menu position.
            Slot slot0 = menu.getDiskSlots().stream().filter(s -> s.getContainerSlot() == 0).findFirst().orElseThrow();
            Slot slot3 = menu.getDiskSlots().stream().filter(s -> s.getContainerSlot() == 3).findFirst().orElseThrow();
            // Picking up the disk rewrites the item's block entity data at once, with the menu
            // still open, and empties storage; dropping it into slot 3 writes it there and brings
            // the 10 diamonds back.
            click(menu, slot0, 0, ClickType.PICKUP, w.player);
            assertTrue(disksOf(w, grid)[0].isEmpty());
            assertTrue(menu.getGrid().getItemStorage().getAll().isEmpty());
            click(menu, slot3, 0, ClickType.PICKUP, w.player);
            assertTrue(disksOf(w, grid)[3].getItem() instanceof
                    StorageContainerItem);
            assertEquals(10, menu.getGrid().getItemStorage().getAll().iterator().next().amount());
        }
    }

    /**
     * Decodes the disk inventory from a copy of the item's block entity data into a 20-slot
     * inventory with a no-op listener, and returns its first eight slots.
     */
    private static ItemStack[] disksOf(TestWorld w, ItemStack grid) {
        OmniUtilityInventory inv = new OmniUtilityInventory((i, s) -> {
        }, 20);
        CompoundTag tag = grid.get(net.minecraft.core.component.DataComponents.BLOCK_ENTITY_DATA).copyTag();
        AbstractOmniGridEntity.readDiskInventory(tag, inv, w.level.registryAccess());
        ItemStack[] disks = new ItemStack[8];
        Arrays.setAll(disks, inv::getItem);
        return disks;
    }

    @Test
    void j7CraftingMatrix() {
        try (TestWorld w = new TestWorld()) {
            nineIngotsMakeABlock(w);
            LocalPlayer client = w.attachClient();
            BlockPos pos = w.placeGrid(w.gridItem(w.disk(IRON_INGOT, 20)), AT);
            AbstractOmniGridEntity be = w.grid(pos);
            AbstractOmniGridContainerMenu menu = open(w, pos);
            // 18 ingots, right-clicked twice into each slot, leave two in each of the nine.
            menu.setCarried(new ItemStack(IRON_INGOT, 18));
            for (Slot s : menu.getCraftingMatrixSlots()) {
                click(menu, s, 1, ClickType.PICKUP, w.player);
                click(menu, s, 1, ClickType.PICKUP, w.player);
            }
            assertTrue(menu.result.getItem().is(IRON_BLOCK));

            // Taking the result by hand crafts once, using one ingot from each slot, so every slot
            // is left with one.
            click(menu, menu.result, 0, ClickType.PICKUP, w.player);
            assertTrue(menu.getCarried().is(IRON_BLOCK));
            assertEquals("[1, 1, 1, 1, 1, 1, 1, 1, 1]", Arrays.toString(matrix(menu)));
            // Drops the carried block on menu slot 0, which puts it in the player's inventory,
            // where it is counted below.
            menu.clicked(0, 0, ClickType.PICKUP, w.player);

            // Shift-crafting refills the matrix from storage between crafts: craft, refill 9 (20
            // to 11), craft, refill 9 (11 to 2), craft, and then only 2 ingots are left, for slots
            // 0 and 1. That makes three blocks plus the one placed above, 4 in all.
            click(menu, menu.result, 0, ClickType.QUICK_MOVE, w.player);
            assertEquals(4, count(w.player, IRON_BLOCK));
            assertEquals(0, stored(be, IRON_INGOT));
            assertEquals("[1, 1, 0, 0, 0, 0, 0, 0, 0]", Arrays.toString(matrix(menu)));
            assertTrue(menu.result.getItem().isEmpty());

            // the clear key, once bound, clears the matrix to storage
            com.refinedmods.refinedstorage.common.content.KeyMappings.INSTANCE
                    .setClearCraftingGridMatrixToNetwork(new KeyMapping("clear", 67, "grid"));
            // Marks code 67 as held, then lets the open screen handle the press; the two leftover
            // ingots go back.
            Minecraft.getInstance().keysDown.add(67);
            Minecraft.getInstance().screen.keyPressed(67, 0, 0);
            assertEquals(2, stored(be, IRON_INGOT));
            assertEquals("[0, 0, 0, 0, 0, 0, 0, 0, 0]", Arrays.toString(matrix(menu)));

            menu.setCarried(new ItemStack(IRON_INGOT, 4));
            // Four ingots left in a matrix slot survive closing: they stay in the block entity's
            // utility inventory at index 12, and the reopened matrix shows them.
            click(menu, menu.getCraftingMatrixSlots().get(4), 0, ClickType.PICKUP, w.player);
            client.closeContainer();
            assertEquals(4, be.getOmniUtilityInventory().getItem(12).getCount());
            menu = open(w, pos);
            assertEquals("[0, 0, 0, 0, 4, 0, 0, 0, 0]", Arrays.toString(matrix(menu)));
        }
    }

    @Test
    void aGridCraftedInTheMatrixKeepsTheSourceGridsData() {
        try (TestWorld w = new TestWorld()) {
            // A one-slot recipe turning a grid into a grid, so the crafted item can be compared
            // with the one it consumed.
            Item grid = Items.INSTANCE.getOmniGrid();
            w.server.getRecipeManager().add(new RecipeHolder<>(ResourceLocation.withDefaultNamespace("regrid"),
                    new ShapedRecipe(1, 1, List.of(Ingredient.of(grid)), new ItemStack(grid))));
            AbstractOmniGridContainerMenu menu = open(w, w.placeGrid(w.gridItem(), AT));
            // Both ways of taking a result, by hand and by shift-click, must give the crafted grid
            // the consumed grid's block entity data, disk included.
            for (ClickType type : List.of(ClickType.PICKUP, ClickType.QUICK_MOVE)) {
                ItemStack source = w.gridItem(w.disk(DIAMOND, 10));
                menu.setCarried(source.copy());
                click(menu, menu.getCraftingMatrixSlots().get(4), 0, ClickType.PICKUP, w.player);
                click(menu, menu.result, 0, type, w.player);
                ItemStack crafted = type == ClickType.PICKUP ? menu.getCarried() : w.player.getInventory().getItem(0);
                assertEquals(source.get(BLOCK_ENTITY_DATA), crafted.get(BLOCK_ENTITY_DATA));
            }
        }
    }

    @Test
    void spreadBalanceAndClearToInventory() {
        try (TestWorld w = new TestWorld()) {
            LocalPlayer client = w.attachClient();
            BlockPos pos = w.placeGrid(w.gridItem(w.disk(DIAMOND, 1)), AT);
            AbstractOmniGridContainerMenu menu = open(w, pos);
            AbstractOmniGridContainerMenu view = (AbstractOmniGridContainerMenu) client.containerMenu;
            List<ToggleableSlot> m = menu.getCraftingMatrixSlots();
            menu.setCarried(new ItemStack(IRON_INGOT, 10));
            // A left click puts all ten ingots into one slot.
            click(menu, m.get(4), 0, ClickType.PICKUP, w.player);
            // Spreading with true divides over all nine slots: 10 / 9 gives one each, and the one
            // left over stays in the slot the stack came from, making 2.
            view.spreadPacket(true);
            assertEquals("[1, 1, 1, 1, 2, 1, 1, 1, 1]", Arrays.toString(matrix(menu)));

            // Clearing with true sends the matrix contents to the player's inventory, all ten
            // ingots, not to storage.
            view.clearClient(true);
            assertEquals(10, count(w.player, IRON_INGOT));
            assertEquals("[0, 0, 0, 0, 0, 0, 0, 0, 0]", Arrays.toString(matrix(menu)));

            menu.setCarried(new ItemStack(STICK, 5));
            click(menu, m.get(0), 0, ClickType.PICKUP, w.player);
            menu.setCarried(new ItemStack(STICK, 1));
            click(menu, m.get(8), 0, ClickType.PICKUP, w.player);
            // With false only the filled slots are balanced: 5 + 1 = 6 sticks over two slots gives
            // 3 each, and the empty slots stay empty.
            view.spreadPacket(false);
            assertEquals("[3, 0, 0, 0, 0, 0, 0, 0, 3]", Arrays.toString(matrix(menu)));
        }
    }

    @Test
    void shiftCraftGoesToInventoryThenStorageThenTheGround() {
        try (TestWorld w = new TestWorld()) {
            nineIngotsMakeABlock(w);
            // The disk holds 9 ingots, enough for one refill, and 100 cobblestone.
            BlockPos pos = w.placeGrid(w.gridItem(w.disk(IRON_INGOT, 9, COBBLESTONE, 100)), AT);
            AbstractOmniGridEntity be = w.grid(pos);
            AbstractOmniGridContainerMenu menu = open(w, pos);
            // Dirt fills every main slot, and then slot 20 gets an iron block stack one short of
            // 64, so the first crafted block has exactly one place to go.
            for (int i = 0; i < 36; i++) {
                w.player.getInventory().setItem(i, new ItemStack(DIRT, 64));
            }
            w.player.getInventory().setItem(20, new ItemStack(IRON_BLOCK, 63));
            // The first craft tops slot 20 up to 64; refilled from the 9 stored ingots, the second
            // craft finds the inventory full and goes to storage.
            shiftCraftABlock(w, menu);
            assertEquals(64, count(w.player, IRON_BLOCK));
            assertEquals(1, stored(be, IRON_BLOCK));
            assertEquals(0, stored(be, IRON_INGOT));
            var storage = be.getOmniGrid().getItemStorage();
            // Tops the stored total up to 1024 with cobblestone, so that the next crafted block,
            // with inventory and storage both full, is dropped as an item entity.
            storage.insert(r(COBBLESTONE), 1024 - storage.getStored(), Action.EXECUTE,
                    new PlayerActor("test"));
            shiftCraftABlock(w, menu);
            List<ItemEntity> dropped = w.level.getEntitiesOfClass(ItemEntity.class, new AABB(AT).inflate(8));
            assertEquals(1, dropped.size());
            assertTrue(dropped.get(0).getItem().is(IRON_BLOCK));
            // without a disk, storage takes nothing: the crafted block is dropped too
            menu = open(w, w.placeGrid(w.gridItem(), AT.offset(2, 0, 0)));
            // open emptied the main hand and freed a slot; refilling it keeps the inventory full
            // for this craft.
            w.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(DIRT, 64));
            shiftCraftABlock(w, menu);
            dropped = w.level.getEntitiesOfClass(ItemEntity.class, new AABB(AT).inflate(8));
            // Both drops lie inside the same box around AT, so the count goes from one to two.
            assertEquals(2, dropped.size());
            assertTrue(dropped.get(1).getItem().is(IRON_BLOCK));
        }
    }

    /**
     * Builds a JEI recipe view by hand: each argument becomes an input slot showing one stack of
     * that item, or nothing for null, and other roles get no slots.
     */
    private static IRecipeSlotsView slots(Item... items) {
        List<IRecipeSlotView> views = Stream.of(items).<IRecipeSlotView>map(i -> () -> i == null
                ? Stream.empty() : Stream.of(new ItemStack(i))).toList();
        return role -> role == RecipeIngredientRole.INPUT ? views : List.of();
    }

    /**
     * A placeholder recipe; the transfers below follow the slot view, not this recipe's single
     * stick.
     */
    private static RecipeHolder<CraftingRecipe> anyRecipe() {
        return new RecipeHolder<>(ResourceLocation.withDefaultNamespace("x"),
                new ShapedRecipe(1, 1, List.of(Ingredient.of(STICK)), new ItemStack(DIAMOND)));
    }

    @Test
    void j8JeiTransfer() {
        try (TestWorld w = new TestWorld()) {
            LocalPlayer client = w.attachClient();
            BlockPos pos = w.placeGrid(w.gridItem(w.disk(IRON_INGOT, 2)), AT);
            w.player.getInventory().setItem(20, new ItemStack(STICK, 1));
            AbstractOmniGridContainerMenu menu = open(w, pos);
            AbstractOmniGridContainerMenu view = (AbstractOmniGridContainerMenu) client.containerMenu;
            IRecipeTransferHandler<AbstractOmniGridContainerMenu, RecipeHolder<CraftingRecipe>> handler =
                    OmniGridExample.launch().jeiTransferHandlers().getHandler(view, RecipeTypes.CRAFTING);
            // Asks for two ingots, which are in storage, a stick, which is in the inventory, an
            // empty slot, and a diamond, which is nowhere.
            IRecipeSlotsView recipe = slots(IRON_INGOT, IRON_INGOT, STICK, null, DIAMOND);
            // With doTransfer false the handler only checks: the missing diamond gives a cosmetic
            // error and the matrix stays empty.
            IRecipeTransferError error = handler.transferRecipe(view, anyRecipe(), recipe, client, false, false);
            assertEquals(IRecipeTransferError.Type.COSMETIC, error.getType());
            assertEquals("[0, 0, 0, 0, 0, 0, 0, 0, 0]", Arrays.toString(matrix(menu)));

            // Transferring places what is available by slot position, takes both ingots from
            // storage and the stick from the inventory, and leaves the diamond's slot empty.
            handler.transferRecipe(view, anyRecipe(), recipe, client, false, true);
            assertEquals("[1, 1, 1, 0, 0, 0, 0, 0, 0]", Arrays.toString(matrix(menu)));
            assertTrue(menu.getCraftingMatrixSlots().get(2).getItem().is(STICK));
            assertEquals(0, stored(w.grid(pos), IRON_INGOT));
            assertEquals(0, count(w.player, STICK));
        }
    }

    @Test
    void transferCountsEachStoredItemOnce() {
        try (TestWorld w = new TestWorld()) {
            LocalPlayer client = w.attachClient();
            open(w, w.placeGrid(w.gridItem(w.disk(IRON_INGOT, 2)), AT));
            AbstractOmniGridContainerMenu view = (AbstractOmniGridContainerMenu) client.containerMenu;
            IRecipeTransferHandler<AbstractOmniGridContainerMenu, RecipeHolder<CraftingRecipe>> handler =
                    OmniGridExample.launch().jeiTransferHandlers().getHandler(view, RecipeTypes.CRAFTING);
            // Storage holds only 2 ingots: asking for two gives no error, while asking for three
            // must not count the same stored ingots twice and reports the shortfall.
            assertNull(handler.transferRecipe(view, anyRecipe(), slots(IRON_INGOT, null, IRON_INGOT), client, false, false));
            assertEquals(IRecipeTransferError.Type.COSMETIC, handler.transferRecipe(view, anyRecipe(),
                    slots(IRON_INGOT, IRON_INGOT, IRON_INGOT), client, false, false).getType());
        }
    }

    @Test
    void j9DepositAndWithdraw() {
        try (TestWorld w = new TestWorld()) {
            LocalPlayer client = w.attachClient();
            Item disk = com.refinedmods.refinedstorage.common.content.Items.INSTANCE
                    .getItemStorageDisk(com.refinedmods.refinedstorage.common.storage.ItemStorageVariant.ONE_K);
            // Three 1K disk items are stored as plain items, next to 130 diamonds.
            BlockPos pos = w.placeGrid(w.gridItem(w.disk(DIAMOND, 130, disk, 3)), AT);
            AbstractOmniGridEntity be = w.grid(pos);
            open(w, pos);
            AbstractOmniGridContainerMenu view = (AbstractOmniGridContainerMenu) client.containerMenu;
            var inv = w.player.getInventory();
            inv.setItem(0, new ItemStack(DIRT, 10));
            inv.setItem(9, new ItemStack(COBBLESTONE, 64));
            inv.setItem(10, new ItemStack(IRON_INGOT, 5));
            inv.setItem(11, new ItemStack(Items.INSTANCE.getOmniGrid()));
            inv.setItem(35, new ItemStack(IRON_INGOT, 3));
            // Depositing ingots takes both stacks, 5 + 3 = 8, from slots 10 and 35, and leaves the
            // cobblestone where it is.
            view.depositPacket(true, new ItemStack(IRON_INGOT));
            assertEquals(8, stored(be, IRON_INGOT));
            assertEquals(64, inv.getItem(9).getCount());

            // With a barrier, which no slot holds, the deposit also takes the cobblestone; only
            // the dirt in slot 0 and the grid item in slot 11 stay.
            view.depositPacket(true, new ItemStack(BARRIER));
            assertEquals(64, stored(be, COBBLESTONE));
            assertEquals(10, inv.getItem(0).getCount());
            assertTrue(inv.getItem(11).is(Items.INSTANCE.getOmniGrid()));
            assertEquals(List.of(0, 11), IntStream.range(0, 36).filter(i -> !inv.getItem(i).isEmpty()).boxed().toList());

            // Withdrawing diamonds takes all 130 into the first empty slots, 64, 64 and 2 in slots
            // 1 to 3, and leaves the stored cobblestone alone.
            view.depositPacket(false, new ItemStack(DIAMOND));
            assertEquals(List.of(64, 64, 2), IntStream.of(1, 2, 3).mapToObj(i -> inv.getItem(i).getCount()).toList());
            assertEquals(0, stored(be, DIAMOND));
            assertEquals(64, stored(be, COBBLESTONE));
            // unstackable items: one to a slot
            view.depositPacket(false, new ItemStack(disk));
            assertEquals(List.of(1, 1, 1), IntStream.of(4, 5, 6).mapToObj(i -> inv.getItem(i).getCount()).toList());
        }
    }

    @Test
    void withdrawStopsWhenTheInventoryIsFullAndLeavesGrids() {
        try (TestWorld w = new TestWorld()) {
            LocalPlayer client = w.attachClient();
            BlockPos pos = w.placeGrid(w.gridItem(w.disk(Items.INSTANCE.getOmniGrid(), 1, DIAMOND, 100, COBBLESTONE, 100)), AT);
            AbstractOmniGridEntity be = w.grid(pos);
            open(w, pos);
            // Only slots 0 and 1 stay empty, 128 items of room for the 200 stored diamonds and
            // cobblestone.
            for (int i = 2; i < 36; i++) {
                w.player.getInventory().setItem(i, new ItemStack(DIRT, 64));
            }
            ((AbstractOmniGridContainerMenu) client.containerMenu).depositPacket(false, new ItemStack(BARRIER));
            // Withdrawing with a barrier stops once nothing more fits: 100 items move, 100 stay
            // stored, and the stored grid item is never taken out.
            assertEquals(1, stored(be, Items.INSTANCE.getOmniGrid()));
            assertEquals(100, stored(be, DIAMOND) + stored(be, COBBLESTONE));
            assertEquals(100, count(w.player, DIAMOND) + count(w.player, COBBLESTONE));
        }
    }
}
