/*
 * Checks how the mod's grid and its other items behave on anvils, as crafting results, in tooltips
 * and in the creative tab. It does this by posting NeoForge events or calling the item API and
 * reading back data components. Each test opens its own TestWorld in a try-with-resources block,
 * so it is closed even when an assertion fails. The creative tab test builds its tabs from
 * OmniGridExample.launch() and needs no world. The helpers anvil and tooltip wrap the event post
 * and the cast of the tooltip image.
 */
package com.cyvania.neoforge;

import static org.junit.jupiter.api.Assertions.*;

import com.cyvania.example.OmniGridExample;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.support.HelpTooltipComponent;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

/** J15 anvil, J16 crafting carry-over, J18 tooltips, J19 creative tab. */
class ItemJobsTest {
    /**
     * The mod's own item registry, written out in full because the name Items already refers to
     * Minecraft's vanilla items here.
     */
    private static final com.cyvania.neoforge.Items MOD = com.cyvania.neoforge.Items.INSTANCE;

    @Test
    void anvilRenamesAndRecoloursAGridWithADye() {
        try (TestWorld w = new TestWorld()) {
            ItemStack grid = w.gridItem();
            // The right slot holds five dyes, but the material cost asserted below is 1, so one
            // renaming uses up a single dye.
            AnvilUpdateEvent event = anvil(w, grid, new ItemStack(Items.LIGHT_BLUE_DYE, 5), "Vault");
            Component name = event.getOutput().get(DataComponents.CUSTOM_NAME);
            assertEquals("Vault", name.getString());
            // A light blue dye gives the name the AQUA colour, and italics are turned off
            // explicitly. The style must match exactly, so any extra formatting would fail this
            // check.
            assertEquals(Style.EMPTY.withColor(ChatFormatting.AQUA).withItalic(false), name.getStyle());
            assertEquals(1, event.getCost());
            assertEquals(1, event.getMaterialCost());
            // The output is a separate stack, and the grid in the left slot keeps no name.
            assertNull(grid.get(DataComponents.CUSTOM_NAME));
        }
    }

    @Test
    void anEmptyNameFieldKeepsTheNameAndOnlyADyeChangesTheAnvil() {
        try (TestWorld w = new TestWorld()) {
            ItemStack grid = w.gridItem();
            grid.set(DataComponents.CUSTOM_NAME, Component.literal("Vault"));
            // An empty name field with a red dye keeps the existing name "Vault" and only changes
            // its colour to RED.
            Component name = anvil(w, grid, new ItemStack(Items.RED_DYE), "").getOutput().get(DataComponents.CUSTOM_NAME);
            assertEquals("Vault", name.getString());
            assertEquals(Style.EMPTY.withColor(ChatFormatting.RED).withItalic(false), name.getStyle());
            // A stick with a grid, or a dye with a non-grid stone, gives an empty output. The cost
            // stays at the 7 passed in by anvil(), which shows that the handler left the event
            // untouched.
            for (AnvilUpdateEvent other : List.of(anvil(w, grid, new ItemStack(Items.STICK), "X"),
                    anvil(w, new ItemStack(Items.STONE), new ItemStack(Items.RED_DYE), "X"))) {
                assertTrue(other.getOutput().isEmpty());
                assertEquals(7, other.getCost());
                assertEquals(0, other.getMaterialCost());
            }
        }
    }

    @Test
    void craftingAGridFromAGridCarriesItsDataNameAndCommands() {
        try (TestWorld w = new TestWorld()) {
            ItemStack source = w.gridItem(w.disk(Items.DIAMOND, 10));
            source.set(DataComponents.CUSTOM_NAME, Component.literal("Vault"));
            // The source grid's command 0 gets action 4, which is read back from the crafted stack
            // further down.
            OmniGridBlockItem.addOrGetData(source).commands[0] = new OmniCommand(0, 4, 3, false, false);
            SimpleContainer matrix = new SimpleContainer(9);
            // The grid sits in the centre slot with an unrelated diamond in slot 0, so the handler
            // has to find the grid among several ingredients.
            matrix.setItem(4, source);
            matrix.setItem(0, new ItemStack(Items.DIAMOND));
            ItemStack crafted = new ItemStack(MOD.getOmniGrid());
            NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(w.player, crafted, matrix));
            assertEquals(source.get(DataComponents.BLOCK_ENTITY_DATA), crafted.get(DataComponents.BLOCK_ENTITY_DATA));
            assertEquals(10000, Capabilities.EnergyStorage.ITEM.getCapability(crafted, null).getEnergyStored());
            assertEquals("Vault", crafted.get(DataComponents.CUSTOM_NAME).getString());
            // The commands are read back through the mod's own CData component. The fully
            // qualified name is needed because Minecraft's DataComponents is imported.
            assertEquals(4, crafted.get(com.cyvania.neoforge.DataComponents.INSTANCE.CData()).commands[0].getAction());
            // another result, or no grid among the ingredients, is left as it is
            ItemStack stick = new ItemStack(Items.STICK);
            NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(w.player, stick, matrix));
            assertNull(stick.get(DataComponents.CUSTOM_NAME));
            ItemStack plain = new ItemStack(MOD.getOmniGrid());
            // With no grid anywhere in an empty 3x3 matrix, nothing is copied onto the result.
            NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(w.player, plain, new SimpleContainer(9)));
            assertNull(plain.get(DataComponents.BLOCK_ENTITY_DATA));
        }
    }

    @Test
    void gridTooltipImageListsItsCommands() {
        try (TestWorld w = new TestWorld()) {
            ItemStack grid = w.gridItem();
            OmniCommandData data = OmniGridBlockItem.addOrGetData(grid);
            BlockPos pos = new BlockPos(1, 2, 3);
            data.setBlockTarget(0, new OmniBlockTarget(Items.IRON_BLOCK, pos, Direction.UP));
            // Command targets are plain integers. Here 3 is shown as PLAYER, and 11 points to the
            // block target set in slot 0 above.
            data.commands[0] = new OmniCommand(0, OmniResourceAction.PUSH.ordinal(), 3, false, false);
            data.commands[0].setResource(new ItemResource(Items.DIAMOND));
            data.commands[1] = new OmniCommand(0, OmniResourceAction.PULL.ordinal(), 11, false, false);
            data.commands[2] = new OmniCommand(0, OmniResourceAction.REGULATE8.ordinal(), 11, false, true);
            data.commands[3] = new OmniCommand(0, OmniResourceAction.COLLECT.ordinal(), 12, true, false);
            // Five commands are set, but the expected tooltip has only four lines, so this
            // COMPRESS command with target 0 adds no line.
            data.commands[4] = new OmniCommand(0, OmniResourceAction.COMPRESS.ordinal(), 0, false, false);
            String block = Items.IRON_BLOCK.getDescription().getString() + " 1, 2, 3";
            // Each line reads action → target → resource. Commands with no resource show "Any". A
            // true last flag gives "Linked to", and a true fourth flag with target 12, which has
            // no block target, gives "(missing block target) (Inverted)".
            assertEquals(List.of(
                    "PUSH → PLAYER → " + new ItemStack(Items.DIAMOND).getHoverName().getString(),
                    "PULL → Block target at " + block + " → Any",
                    "REGULATE8 → Linked to " + block + " → Any",
                    "COLLECT → (missing block target) (Inverted) → Any"),
                    List.of(tooltip(grid).split("\n")));
        }
    }

    @Test
    void gridsWithoutCommandsShowNoImageAndEveryItemHasItsHelp() {
        try (TestWorld w = new TestWorld()) {
            ItemStack grid = w.gridItem();
            assertTrue(grid.getTooltipImage().isEmpty());
            // A lone FIND command with target 0 still produces no tooltip image, just like a grid
            // with no commands.
            OmniGridBlockItem.addOrGetData(grid).commands[0] = new OmniCommand(0, OmniResourceAction.FIND.ordinal(), 0,
                    false, false);
            assertTrue(grid.getTooltipImage().isEmpty());
            List<Component> lines = new ArrayList<>();
            grid.getItem().appendHoverText(grid, Item.TooltipContext.of(w.level), lines, TooltipFlag.NORMAL);
            // The first hover line of the grid is its usage hint, and it comes back as translated
            // text.
            assertEquals("Shift Left-click container to add it as a block target", lines.getFirst().getString());
            // These four items end with their raw translation key. The checks pass whether or not
            // the key is resolved in this environment.
            assertTrue(tooltip(new ItemStack(MOD.getOmniAssem())).endsWith("omni_template.help"));
            assertTrue(tooltip(new ItemStack(MOD.getOmniUpgrade())).endsWith("omni_upgrade.help"));
            assertTrue(tooltip(new ItemStack(MOD.getOmniDeco())).endsWith("omni_deco.help"));
            assertTrue(tooltip(new ItemStack(MOD.getOmniEnergy())).endsWith("omni_energy.help"));
        }
    }

    @Test
    void creativeTabHoldsEveryColourEmptyAndChargedThenTheFourItems() {
        Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabs = OmniGridExample.launch().tabs();
        List<ItemStack> entries = null;
        for (var tab : tabs.entrySet()) {
            // Only Refined Storage's creative tab may hold entries, and every other tab must be
            // empty. The failure message names the tab that is not.
            if (tab.getKey().location().equals(RefinedStorageApi.INSTANCE.getCreativeModeTabId())) {
                entries = tab.getValue();
            } else {
                assertTrue(tab.getValue().isEmpty(), tab.getKey().location().toString());
            }
        }
        // 48 entries are expected: 44 grids followed by the four other items.
        assertEquals(48, entries.size());
        for (int i = 0; i < 44; i++) {
            ItemStack grid = entries.get(i);
            assertSame(MOD.getOmniGrid(), grid.getItem());
            // Each colour appears twice in a row, so i / 2 is its model data. For example, entry 5
            // has model data 2 and, because 5 is odd, is the charged copy with 10000 energy.
            assertEquals(i / 2, grid.get(DataComponents.CUSTOM_MODEL_DATA).value());
            assertEquals(i % 2 == 0 ? 0 : 10000,
                    Capabilities.EnergyStorage.ITEM.getCapability(grid, null).getEnergyStored());
        }
        assertEquals(List.of(MOD.getOmniEnergy(), MOD.getOmniUpgrade(), MOD.getOmniDeco(), MOD.getOmniAssem()),
                entries.subList(44, 48).stream().map(ItemStack::getItem).toList());
    }

    private static AnvilUpdateEvent anvil(TestWorld w, ItemStack left, ItemStack right, String name) {
        // The base cost of 7 is passed in so that tests can tell when the handler left the cost
        // alone.
        AnvilUpdateEvent event = new AnvilUpdateEvent(left, right, name, 7, w.player);
        NeoForge.EVENT_BUS.post(event);
        return event;
    }

    private static String tooltip(ItemStack stack) {
        // orElseThrow fails the test if the stack has no tooltip image. The cast assumes every
        // image shown here is a HelpTooltipComponent.
        return ((HelpTooltipComponent) stack.getTooltipImage().orElseThrow()).text().getString();
    }
}
