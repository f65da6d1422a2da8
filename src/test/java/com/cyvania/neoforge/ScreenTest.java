/*
 * Drives the grid screen end to end as a player would. Each test opens an OmniGridScreen, either
 * by using a placed grid or by using a held grid item. It then renders and clicks at computed
 * screen positions and checks the outcome on the server entity, the root storage, the item's data
 * component or the client menu. The helpers render before each click so hover state matches the
 * mouse, and they find widgets by type in the order of the screen's renderables. Positions are
 * offsets from the origin of the centred 223 by 227 panel, and the last test covers client
 * effects, the block entity renderer and the baked model.
 */
package com.cyvania.neoforge;

import static org.junit.jupiter.api.Assertions.*;

import com.cyvania.example.OmniGridExample;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;
import com.refinedmods.refinedstorage.common.Platform;
import com.refinedmods.refinedstorage.common.support.RedstoneMode;
import com.refinedmods.refinedstorage.common.support.RedstoneModeSideButtonWidget;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;
import com.refinedmods.refinedstorage.common.support.widget.ProgressWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

class ScreenTest {
    /**
     * Key code put into Minecraft's keysDown set so the screen sees shift held; tests add it just
     * before a click and remove it right after, so later clicks are unshifted.
     */
    private static final int SHIFT = 340;

    /** Renders with the mouse at x, y (which sets the hovered slot and button), then clicks there. */
    private static GuiGraphics click(OmniGridScreen screen, int x, int y, int button) {
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, x, y, 0);
        // A negative button only renders, which the tests use to refresh widgets or to read the
        // hover tooltip from the returned graphics.
        if (button >= 0) {
            screen.mouseClicked(x, y, button);
        }
        return graphics;
    }

    private static void press(OmniGridScreen screen, AbstractWidget widget, int button) {
        // Offsets by one pixel so the point falls inside the widget's bounds rather than on its
        // top-left corner.
        click(screen, widget.getX() + 1, widget.getY() + 1, button);
    }

    private static <T> List<T> widgets(OmniGridScreen screen, Class<T> type) {
        // Keeps the order of renderables, so the tests' get(n) indices depend on the order in
        // which the screen adds its widgets.
        return screen.renderables.stream().filter(type::isInstance).map(type::cast).toList();
    }

    private static double energy(AbstractOmniGridEntity entity) {
        // Fraction of capacity filled; the cast avoids long division, so 5000 of 10000 gives 0.5
        // rather than 0.
        return (double) entity.getEnergyStorage().getStored() / entity.getEnergyStorage().getCapacity();
    }

    @Test
    void playerDrivesTheGridScreen() {
        try (TestWorld world = new TestWorld()) {
            world.attachClient();
            // placeGrid puts stone at (9, 0, 8) and returns the spot above it, (9, 1, 8), where
            // the grid stands.
            BlockPos pos = world.placeGrid(world.gridItem(world.disk(Items.DIAMOND, 100)), new BlockPos(9, 0, 8));
            AbstractOmniGridEntity entity = world.grid(pos);
            // Block target 0 is set before opening so the screen has a target to show; its use is
            // checked further down.
            entity.getOmniData().setBlockTarget(0, new OmniBlockTarget(Items.IRON_BLOCK, pos.offset(2, 0, 0), Direction.UP));
            world.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            // Using the placed grid with an empty hand opens the screen on the client and the
            // matching menu on the server.
            world.player.gameMode.useItemOn(world.player, world.level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false));
            OmniGridScreen screen = (OmniGridScreen) Minecraft.getInstance().screen;
            AbstractOmniGridContainerMenu server = (AbstractOmniGridContainerMenu) world.player.containerMenu;
            AbstractOmniGridContainerMenu client = screen.getMenu();
            // Origin of the centred panel: for a 427 wide screen, left is (427 - 223) / 2 = 102.
            int left = (screen.width - 223) / 2, top = (screen.height - 227) / 2;
            var matrix = server.getGrid().getCraftingMatrix();
            RootStorage storage = (RootStorage) server.getGrid().getItemStorage();
            var inventory = world.player.getInventory();

            // the energy bar shows the menu's energy info and follows the server's energy
            click(screen, 0, 0, -1);
            assertEquals(energy(entity), widgets(screen, ProgressWidget.class).getFirst().getProgress(), 1e-6);
            // Halves what is stored, and the server tick carries the new amount to the client menu
            // before the bar is read again. Since the grid started at most full, the bar ends at
            // or below one half, hence the 0.6 bound.
            entity.getEnergyStorage().extract(entity.getEnergyStorage().getStored() / 2, Action.EXECUTE);
            world.server.tickServer();
            click(screen, 0, 0, -1);
            ProgressWidget bar = widgets(screen, ProgressWidget.class).getFirst();
            assertEquals(energy(entity), bar.getProgress(), 1e-6);
            assertTrue(bar.getProgress() < 0.6);
            assertEquals(entity.getEnergyStorage().getStored() + " / " + entity.getEnergyStorage().getCapacity() + " FE",
                    bar.getTooltipLines().getFirst().getString());

            // spread button: balance, with shift spread; clear to storage and to the inventory
            List<HoveredImageButton> buttons = widgets(screen, HoveredImageButton.class);
            // Balance evens six diamonds over the two filled slots, so 5 and 1 become 3 and 3.
            matrix.setItem(0, new ItemStack(Items.DIAMOND, 5));
            matrix.setItem(1, new ItemStack(Items.DIAMOND, 1));
            press(screen, buttons.get(0), 0);
            assertEquals(3, matrix.getItem(1).getCount());
            // With shift held, the same button spreads instead of balancing, leaving one diamond
            // in slot 5.
            Minecraft.getInstance().keysDown.add(SHIFT);
            press(screen, buttons.get(0), 0);
            Minecraft.getInstance().keysDown.remove(SHIFT);
            assertEquals(1, matrix.getItem(5).getCount());
            // Clearing to storage adds the six matrix diamonds to the disk's 100, giving 106.
            press(screen, buttons.get(1), 0);
            assertEquals(106, storage.get(new ItemResource(Items.DIAMOND)));
            matrix.setItem(4, new ItemStack(Items.STICK, 3));
            press(screen, buttons.get(2), 0);
            assertEquals(3, inventory.countItem(Items.STICK));

            // deposit moves slots 9 to 35 into storage (hotbar kept), withdraw takes all out
            inventory.setItem(12, new ItemStack(Items.DIRT, 20));
            inventory.setItem(1, new ItemStack(Items.DIRT, 5));
            press(screen, buttons.get(3), 0);
            assertEquals(20, storage.get(new ItemResource(Items.DIRT)));
            // Withdraw takes all 106 diamonds from storage into the inventory.
            press(screen, buttons.get(4), 0);
            assertEquals(106, inventory.countItem(Items.DIAMOND));

            // a dirt filter on command 0, then its settings through the config panel
            OmniResourceSlot slot0 = client.getCommandResourceSlots()[0], slot1 = client.getCommandResourceSlots()[1];
            // Carried stacks are set on both sides so the slot click sees the same cursor on
            // client and server. The click with dirt sets the filter, and a second click with an
            // empty cursor opens the config panel.
            client.setCarried(new ItemStack(Items.DIRT));
            server.setCarried(new ItemStack(Items.DIRT));
            click(screen, left + slot0.x, top + slot0.y, 0);
            client.setCarried(ItemStack.EMPTY);
            server.setCarried(ItemStack.EMPTY);
            click(screen, left + slot0.x, top + slot0.y, 0);
            // invert, nine actions, the 3x3 target grid with the mode button at cell 6, link, eight block targets
            List<SpriteLoopButton> config = widgets(screen, SpriteLoopButton.class);
            // Every config button is active while the panel is open; after exit they are not, as
            // checked below.
            assertTrue(config.stream().allMatch(b -> b.active));
            press(screen, config.get(2), 0); // pull
            press(screen, config.get(14), 0); // front face
            press(screen, config.get(16), 0); // mode: fuzzy
            press(screen, config.get(0), 0); // inverted
            press(screen, config.get(19), 0); // linked
            // Read from the server entity, so each press must have reached the server.
            OmniCommand command = entity.getOmniData().commands[0];
            assertEquals(new ItemResource(Items.DIRT), command.getResource());
            assertEquals(2, command.getAction());
            assertEquals(5, command.getTarget());
            assertEquals(1, command.getMode());
            assertTrue(command.isInverted());
            assertTrue(command.isLinked());

            // exit, then the hovered command's tooltip describes it
            press(screen, widgets(screen, HoveredImageButton.class).get(5), 0);
            assertFalse(config.get(2).active);
            // Renders with the mouse on slot 0 and no click, to read its tooltip.
            List<String> tooltip = click(screen, left + slot0.x, top + slot0.y, -1).lastTooltip.stream()
                    .map(Component::getString).toList();
            assertTrue(tooltip.containsAll(List.of("Pull", "Front")), tooltip.toString());
            assertTrue(tooltip.stream().anyMatch(l -> l.startsWith("(Inverted) (Fuzzy) ")), tooltip.toString());

            // reopening loads the command; a block target replaces the face; right-click clears the target
            click(screen, left + slot0.x, top + slot0.y, 0);
            assertEquals(1, config.get(14).getValue());
            // Choosing block target 0, set near the top of the test, makes the command's target 11
            // and resets the face button to 0.
            press(screen, config.get(20), 0);
            assertEquals(11, entity.getOmniData().commands[0].getTarget());
            assertEquals(0, config.get(14).getValue());
            // Mouse button 1 on the same button clears block target 0 from both the server data
            // and the client copy.
            press(screen, config.get(20), 1);
            assertNull(entity.getOmniData().getBlockTarget(0));
            assertNull(client.getDataClient().getBlockTarget(0));

            // right-click disables a command, shift-click clears one
            press(screen, widgets(screen, HoveredImageButton.class).get(5), 0);
            click(screen, left + slot1.x, top + slot1.y, 1);
            assertTrue(entity.getOmniData().disabledCommands[1]);
            // A disabled command's tooltip starts with (Disabled).
            assertEquals("(Disabled)", click(screen, left + slot1.x, top + slot1.y, -1).lastTooltip.getFirst().getString());
            Minecraft.getInstance().keysDown.add(SHIFT);
            // A shift left-click on slot 0 resets command 0 to action 0 with no resource.
            click(screen, left + slot0.x, top + slot0.y, 0);
            Minecraft.getInstance().keysDown.remove(SHIFT);
            assertEquals(0, entity.getOmniData().commands[0].getAction());
            assertNull(entity.getOmniData().commands[0].getResource());

            // an IntButton shows its sprite
            ResourceLocation sprite = ResourceLocation.parse("omnigrid:widget/push");
            List<ResourceLocation> drawn = new ArrayList<>();
            // Value 0 picks the only sprite in the array; the anonymous GuiGraphics records each
            // sprite instead of drawing it.
            new IntButton(left, top, 18, 18, 0, Component.empty(), null, new ResourceLocation[]{sprite}, 0)
                    .render(new GuiGraphics() {
                        @Override
                        public void blitSprite(ResourceLocation s, int x, int y, int width, int height) {
                            drawn.add(s);
                        }
                    }, 0, 0, 0);
            assertEquals(List.of(sprite), drawn);

            // escape closes the screen and the server menu
            screen.keyPressed(256, 0, 0);
            assertNull(Minecraft.getInstance().screen);
            assertSame(world.player.inventoryMenu, world.player.containerMenu);
        }
    }

    /** What hovering each cell of the grid view's first row shows: name and amount. */
    private static List<String> view(OmniGridScreen screen, int left, int top) {
        List<String> shown = new ArrayList<>();
        // Walks the nine cells of row one, 18 pixels apart from x offset 16 at y offset 26. Empty
        // cells give no tooltip and are skipped, so with three items the list has three entries.
        for (int column = 0; column < 9; column++) {
            List<Component> tooltip = click(screen, left + 16 + 18 * column, top + 26, -1).lastTooltip;
            if (tooltip != null) {
                shown.add(tooltip.get(0).getString() + " " + tooltip.get(1).getString());
            }
        }
        return shown;
    }

    @Test
    void gridViewClicksSearchAndRedstoneMode() {
        try (TestWorld world = new TestWorld()) {
            world.attachClient();
            BlockPos pos = world.placeGrid(world.gridItem(world.disk(Items.DIAMOND, 100, Items.IRON_INGOT, 30,
                    Items.STICK, 5)), new BlockPos(9, 0, 8));
            AbstractOmniGridEntity entity = world.grid(pos);
            world.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            world.player.gameMode.useItemOn(world.player, world.level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false));
            OmniGridScreen screen = (OmniGridScreen) Minecraft.getInstance().screen;
            AbstractOmniGridContainerMenu client = screen.getMenu();
            RootStorage storage = (RootStorage) entity.getOmniGrid().getItemStorage();
            int left = (screen.width - 223) / 2, top = (screen.height - 227) / 2;

            // the view lists what the disks hold
            List<String> all = view(screen, left, top);
            // Compared as sets, since the view's order is not asserted here.
            assertEquals(Set.of("item.minecraft.diamond Amount: 100", "item.minecraft.iron_ingot Amount: 30",
                    "item.minecraft.stick Amount: 5"), Set.copyOf(all));

            // a left click takes a stack of diamonds to the cursor; a click with it carried puts it back
            int diamond = all.indexOf("item.minecraft.diamond Amount: 100");
            // Takes one full stack, so 100 - 64 leaves 36 on the disk.
            click(screen, left + 16 + 18 * diamond, top + 26, 0);
            // A server tick runs between the click and the checks.
            world.server.tickServer();
            assertEquals(36, storage.get(new ItemResource(Items.DIAMOND)));
            assertEquals(64, client.getCarried().getCount());
            // Column 8 lies past the three filled cells; clicking there with 64 carried returns
            // them, restoring 100.
            click(screen, left + 16 + 18 * 8, top + 26, 0);
            world.server.tickServer();
            assertEquals(100, storage.get(new ItemResource(Items.DIAMOND)));
            assertTrue(client.getCarried().isEmpty());

            // typing a name narrows the view; an empty search shows all
            click(screen, left + 82, top + 8, 0);
            "iron".chars().forEach(c -> screen.charTyped((char) c, 0));
            assertEquals(List.of("item.minecraft.iron_ingot Amount: 30"), view(screen, left, top));
            // Four presses of key 259, one per typed letter, empty the search so the full view
            // returns.
            for (int i = 0; i < 4; i++) {
                screen.keyPressed(259, 0, 0);
            }
            assertEquals(all, view(screen, left, top));

            // the redstone button steps the mode on the server (HIGH: no signal, inactive), which syncs back
            RedstoneModeSideButtonWidget redstone = widgets(screen, RedstoneModeSideButtonWidget.class).getFirst();
            // The first press moves the mode to HIGH; with no redstone signal, the grid goes
            // inactive.
            press(screen, redstone, 0);
            assertEquals(RedstoneMode.HIGH, entity.getRedstoneMode());
            assertFalse(entity.getOmniGrid().isGridActive());
            // Ticks before the second press so the server's mode syncs back; the next step is LOW,
            // which is active without a signal.
            world.server.tickServer();
            press(screen, redstone, 0);
            assertEquals(RedstoneMode.LOW, entity.getRedstoneMode());
            assertTrue(entity.getOmniGrid().isGridActive());
        }
    }

    @Test
    void portableGridScreenWritesCommandsIntoTheItem() {
        try (TestWorld world = new TestWorld()) {
            world.attachClient();
            ItemStack grid = world.gridItem(world.disk(Items.DIAMOND, 10));
            world.player.setItemInHand(InteractionHand.MAIN_HAND, grid);
            // Using the held grid item in the air opens the item menu instead of the block one.
            world.player.gameMode.useItem(world.player, world.level, grid, InteractionHand.MAIN_HAND);
            OmniGridScreen screen = (OmniGridScreen) Minecraft.getInstance().screen;
            assertInstanceOf(OmniGridItemContainerMenu.class, screen.getMenu());
            int left = (screen.width - 223) / 2, top = (screen.height - 227) / 2;
            OmniResourceSlot slot0 = screen.getMenu().getCommandResourceSlots()[0];
            OmniResourceSlot slot1 = screen.getMenu().getCommandResourceSlots()[1];
            // Opens the config panel for command 0; SpriteLoopButton 4 is action 4, push.
            click(screen, left + slot0.x, top + slot0.y, 0);
            press(screen, widgets(screen, SpriteLoopButton.class).get(4), 0); // push
            press(screen, widgets(screen, HoveredImageButton.class).get(5), 0);
            // Right-click disables command 1.
            click(screen, left + slot1.x, top + slot1.y, 1);
            // The commands live in the held item's data component rather than in a block entity.
            OmniCommandData data = world.player.getMainHandItem().get(DataComponents.INSTANCE.CData());
            assertEquals(4, data.commands[0].getAction());
            assertTrue(data.disabledCommands[1]);
            Minecraft.getInstance().keysDown.add(SHIFT);
            click(screen, left + slot1.x, top + slot1.y, 0); // shift-click re-enables it on the server too
            Minecraft.getInstance().keysDown.remove(SHIFT);
            // The same object read above now shows command 1 enabled.
            assertFalse(data.disabledCommands[1]);

            // the client has the item once the server ticks; then a command set in place on the server
            // and an upgrade clicked from the inventory into its slot leave each other alone
            world.player.getInventory().setItem(9, new ItemStack(
                    com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getSpeedUpgrade()));
            // The tick syncs the upgrade into the client's inventory before its slot is looked up.
            world.server.tickServer();
            OmniResourceSlot slot2 = screen.getMenu().getCommandResourceSlots()[2];
            click(screen, left + slot2.x, top + slot2.y, 0);
            press(screen, widgets(screen, SpriteLoopButton.class).get(4), 0); // push
            press(screen, widgets(screen, HoveredImageButton.class).get(5), 0);
            // Finds the menu slot backed by inventory slot 9 of the client player.
            var from = screen.getMenu().slots.stream().filter(s -> s.container == Minecraft.getInstance().player.getInventory()
                    && s.getContainerSlot() == 9).findFirst().orElseThrow();
            // Picks up the upgrade, and the next click drops it into upgrade slot 0.
            click(screen, left + from.x, top + from.y, 0);
            OmniUpgradeSlot upgrade = screen.getMenu().upgradeSlots[0];
            click(screen, left + upgrade.x, top + upgrade.y, 0);
            // Read again from the item: the upgrade and both push commands are all kept, so
            // neither write undoes the other.
            data = world.player.getMainHandItem().get(DataComponents.INSTANCE.CData());
            assertEquals(1, data.getUpgrades()[0]);
            assertEquals(4, data.commands[0].getAction());
            assertEquals(4, data.commands[2].getAction());

            // a click on the result slot is not the withdraw button's; a resize keeps the energy bar
            click(screen, left + screen.getMenu().result.x + 8, top + screen.getMenu().result.y + 8, 0);
            assertEquals(0, world.player.getInventory().countItem(Items.DIAMOND));
            // Running init again must not leave a second energy bar.
            screen.init(Minecraft.getInstance(), screen.width, screen.height);
            assertEquals(1, widgets(screen, ProgressWidget.class).size());
        }
    }

    /**
     * Posts client ticks 50 ms apart until done or for at most 80 tries, about four seconds, then
     * fails if still not done.
     */
    private static void tickUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 80 && !done.getAsBoolean(); i++) {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    void clientEffectsParticlesRendererAndModel() throws InterruptedException {
        try (TestWorld world = new TestWorld()) {
            world.attachClient();
            // gridItem with no disks gives an empty grid, which stands at (9, 1, 8) on stone.
            BlockPos pos = world.placeGrid(world.gridItem(), new BlockPos(9, 0, 8));
            List<OmniTransferEffect> effects = OmniTransferEffect.clientEffects;
            var particles = Minecraft.getInstance().particleEngine.particles;
            // Cleared so the count below holds only particles from this effect.
            particles.clear();

            // Sends the active effect packet as the server would, keyed by the packed position.
            Platform.INSTANCE.sendPacketToClient(world.player, new OmniEffectPacket(pos.asLong(), true));

            // an active effect spawns 2 to 4 particles on each open face per tick; the stone below covers one
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            // Five faces are open with the stone covering the sixth, so 2 to 4 particles on each
            // gives 10 to 20.
            assertTrue(particles.size() >= 10 && particles.size() <= 20, "particles: " + particles.size());
            assertTrue(particles.stream().allMatch(p -> p instanceof DigitalEnergyParticle));
            // Waits for the effect to leave clientEffects.
            tickUntil(effects::isEmpty);

            // the block entity renderer pops each pose it pushes
            AbstractOmniGridEntity entity = world.grid(pos);
            // Creates the renderer from the provider registered for the grid's block entity type.
            BlockEntityRenderer<AbstractOmniGridEntity> renderer =
                    BlockEntityRenderers.create(BlockEntities.INSTANCE.getCyvaNia());
            PoseStack poseStack = new PoseStack();
            // Uses an empty buffer source and a full light value; only pose balance is checked.
            renderer.render(entity, 0, poseStack, new MultiBufferSource() {
            }, 0xF000F0, 0);
            // PoseStack.clear() is true when only the base pose remains, meaning every push was
            // popped.
            assertTrue(poseStack.clear());

            // the registered geometry bakes: gray while inactive or without state, the base model when active
            OmniGridUnbakedGeometry geometry = (OmniGridUnbakedGeometry) OmniGridExample.launch().geometryLoaders()
                    .getLoaders().get(ContentIds.OMNI_GRID).read(new JsonObject(), null);
            // The baker returns, for each model id, a model with one quad whose sprite is named by
            // that id, so the quad's sprite name shows which model was chosen.
            BakedModel model = geometry.bake(new IGeometryBakingContext() {
            }, (id, state) -> (s, side, random) -> List.of(new BakedQuad(side, new TextureAtlasSprite(id, 0))),
                    material -> null, new ModelState() {
                    }, ItemOverrides.EMPTY);
            BlockState inactive = entity.getBlockState();
            // Faces next to air are not skipped.
            assertFalse(((OmniGridBlock) inactive.getBlock()).skipRendering(inactive,
                    net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), Direction.UP), "faces are drawn");
            RandomSource random = RandomSource.create();
            RenderType cutout = RenderType.cutout();
            String gray = "omnigrid:block/omni_grid/base_gray";
            // A null state falls back to the gray model, as does an inactive one; only ACTIVE set
            // to true gives the base model.
            assertEquals(gray, model.getQuads(null, Direction.UP, random, ModelData.EMPTY, cutout).getFirst()
                    .sprite().name().toString());
            assertEquals(gray, model.getQuads(inactive, Direction.UP, random, ModelData.EMPTY, cutout).getFirst()
                    .sprite().name().toString());
            assertEquals("omnigrid:block/omni_grid/base", model.getQuads(inactive.setValue(OmniGridBlock.ACTIVE, true),
                    Direction.NORTH, random, ModelData.EMPTY, cutout).getFirst().sprite().name().toString());
        }
    }
}
