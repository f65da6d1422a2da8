/*
 * Checks what starting the mod through the example launch registers, and how its config is read.
 * The first test looks up each registered object by its omnigrid id and compares it with the mod's
 * holders. It then places the block and holds the item to check capabilities, and compares the
 * payload, screen, key mapping, geometry, renderer and JEI registrations. The second test reads
 * the config defaults, then sets two spec values and sees them at once through Platform's config
 * before restoring them.
 */
package com.cyvania.neoforge;

import static org.junit.jupiter.api.Assertions.*;

import com.cyvania.example.OmniGridExample;
import com.refinedmods.refinedstorage.neoforge.api.RefinedStorageNeoForgeApi;

import java.util.List;
import java.util.Set;

import mezz.jei.api.constants.RecipeTypes;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;

class StartTest {
    /**
     * Builds ids in the mod's omnigrid namespace.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("omnigrid", path);
    }

    @Test
    void launchRegistersTheWholeMod() {
        try (TestWorld world = new TestWorld()) {
            OmniGridExample.Launch launch = OmniGridExample.launch();
            Items items = Items.INSTANCE;
            // Compared as lists, so both the registry paths and their order must match the
            // getters.
            assertEquals(List.of(items.getOmniGrid(), items.getOmniAssem(), items.getOmniUpgrade(), items.getOmniDeco(),
                            items.getOmniEnergy()),
                    List.of("omni_grid", "omni_assembly", "omni_upgrade", "omni_decoration", "energy_upgrade").stream()
                            .map(p -> BuiltInRegistries.ITEM.get(id(p))).toList());
            assertSame(Blocks.INSTANCE.getOmniGrid(), BuiltInRegistries.BLOCK.get(id("omni_grid")));
            // The grid item is the block item for the grid block.
            assertSame(Blocks.INSTANCE.getOmniGrid(), items.getOmniGrid().getBlock());
            assertSame(BlockEntities.INSTANCE.getCyvaNia(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id("omni_grid")));
            assertSame(Menus.INSTANCE.getCyvaNiaBlock(), BuiltInRegistries.MENU.get(id("omni_grid_block")));
            assertSame(Menus.INSTANCE.getCyvaNiaItem(), BuiltInRegistries.MENU.get(id("omni_grid_item")));
            assertEquals(List.of(DataComponents.INSTANCE.CData(), DataComponents.INSTANCE.getOmni(),
                            DataComponents.INSTANCE.getLink()),
                    List.of("omni_command_data", "omni_command", "omni_block").stream()
                            .map(p -> BuiltInRegistries.DATA_COMPONENT_TYPE.get(id(p))).toList());
            assertSame(LootFunctions.INSTANCE.getCyvaNiaLoot(), BuiltInRegistries.LOOT_FUNCTION_TYPE.get(id("omni_grid")));
            assertSame(OmniParticles.DIGITAL_ENERGY.get(), BuiltInRegistries.PARTICLE_TYPE.get(id("digital_energy")));
            // The launch must have registered a common config.
            assertNotNull(launch.container().getConfigs().get(ModConfig.Type.COMMON));

            BlockPos pos = new BlockPos(3, 1, 3);
            // Placing the block state creates its block entity.
            world.level.setBlockAndUpdate(pos, Blocks.INSTANCE.getOmniGrid().defaultBlockState());
            assertSame(BlockEntities.INSTANCE.getCyvaNia(), world.level.getBlockEntity(pos).getType());
            var caps = List.of(Capabilities.ItemHandler.BLOCK, Capabilities.FluidHandler.BLOCK,
                    Capabilities.EnergyStorage.BLOCK,
                    RefinedStorageNeoForgeApi.INSTANCE.getNetworkNodeContainerProviderCapability());
            // Each of the four capabilities must be found on the north face; the message names the
            // failing index.
            for (int i = 0; i < caps.size(); i++) {
                assertNotNull(caps.get(i).getCapability(world.level, pos, null, null, Direction.NORTH), "cap " + i);
            }
            // A fully charged grid item; the level ticks once with it in slot 0 before its
            // capabilities are read.
            ItemStack grid = items.getOmniGrid().createAtEnergyCapacity();
            world.player.getInventory().setItem(0, grid);
            world.level.tick();
            assertNotNull(Capabilities.ItemHandler.ITEM.getCapability(grid, null));
            // Energy above zero confirms the item starts charged.
            assertTrue(Capabilities.EnergyStorage.ITEM.getCapability(grid, null).getEnergyStored() > 0);

            // Set equality: all ten server-bound payloads, and no others, among those whose id
            // path starts with omni_.
            assertEquals(Set.of(ItemTransferPacket.PACKET_TYPE, CraftingGridRecipeTransferPacket.PACKET_TYPE,
                    CraftingGridClearPacket.PACKET_TYPE, ClearTargetData.PACKET_TYPE, DisableCommandPacket.PACKET_TYPE,
                    CraftingGridSpreadPacket.PACKET_TYPE, CraftingGridBalancePacket.PACKET_TYPE,
                    RequestOmniDataSync.PACKET_TYPE, UpdateUpgrades.PACKET_TYPE, UpdateCommand.PACKET_TYPE),
                    // the mod's own; Refined Storage's grid packets register once first sent
                    Set.copyOf(PayloadRegistrar.TO_SERVER.keySet().stream()
                            .filter(t -> t.id().getPath().startsWith("omni_")).toList()));
            // The client-bound payloads are exactly these two, with no filter applied.
            assertEquals(Set.of(UpdateCommandData.PACKET_TYPE, OmniEffectPacket.PACKET_TYPE),
                    PayloadRegistrar.TO_CLIENT.keySet());

            // Screens are registered for both menus, the block menu first.
            assertEquals(List.of(Menus.INSTANCE.getCyvaNiaBlock(), Menus.INSTANCE.getCyvaNiaItem()),
                    launch.screens().getMenuTypes());
            assertEquals(List.of(KeyMappings.INSTANCE.getOpenCyvaNia()), launch.keyMappings().getMappings());
            assertInstanceOf(OmniGridGeometryLoader.class, launch.geometryLoaders().getLoaders().get(id("omni_grid")));
            assertNotNull(BlockEntityRenderers.create(BlockEntities.INSTANCE.getCyvaNia()));

            // There is exactly one JEI catalyst: the grid item for crafting recipes.
            var catalyst = launch.jeiCatalysts().catalysts.getFirst();
            assertEquals(1, launch.jeiCatalysts().catalysts.size());
            assertSame(items.getOmniGrid(), catalyst.ingredient().getItem());
            assertEquals(RecipeTypes.CRAFTING, catalyst.recipeType());
            // Crafting transfer handlers exist for both the item menu and the block menu.
            assertEquals(Set.of(OmniGridItemContainerMenu.class, OmniGridBlockContainerMenu.class),
                    Set.copyOf(launch.jeiTransferHandlers().handlers.stream()
                            .filter(h -> h.recipeType().equals(RecipeTypes.CRAFTING))
                            .map(h -> h.handler().getContainerClass()).toList()));
        }
    }

    @Test
    void configDefaultsAreReadLive() {
        try (TestWorld world = new TestWorld()) {
            Config.CyvaNiaEntry c = Platform.getConfig().getCyvaNia();
            // The expected values mix longs and ints to match each getter's boxed type, since
            // List.equals treats Long 8L and Integer 8 as unequal.
            assertEquals(List.of(10000L, 10L, 10L, 10L, 10L, 2L, 1000L, 8, 250, 8, 4, 4),
                    List.of(c.getEnergyCapacity(), c.getOpenEnergyUsage(), c.getCraftingEnergyUsage(),
                            c.getClearMatrixEnergyUsage(), c.getRecipeTransferEnergyUsage(), c.networkDrainRate(),
                            c.omniNetworkChargeRate(), c.itemsPerFE(), c.fluidPerFE(), c.compressPerFE(),
                            c.vacuumPerFE(), c.searchPerFE()));

            ModConfigSpec spec = OmniGridExample.launch().container().getConfigs().get(ModConfig.Type.COMMON);
            // Looked up by path, while the items-per-FE value is found by a fragment of its key.
            var capacity = (ModConfigSpec.LongValue) spec.getValues().get("omniGrid.energyCapacity");
            var items = (ModConfigSpec.IntValue) spec.getValues().entrySet().stream()
                    .filter(e -> e.getKey().contains("X items moved")).findFirst().orElseThrow().getValue();
            // Values set on the spec show at once through Platform's config.
            try {
                capacity.set(0L);
                items.set(1);
                assertEquals(0L, Platform.getConfig().getCyvaNia().getEnergyCapacity());
                assertEquals(1, Platform.getConfig().getCyvaNia().itemsPerFE());
            } finally {
                capacity.set(10000L);
                items.set(8);
            }
        }
    }
}
