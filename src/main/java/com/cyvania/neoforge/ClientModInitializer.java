/*
 * Hooks client setup, screens, key mappings and geometry loaders. Setup queues the disk model
 * registration, registers a cutout renderer for the omni grid block entity and adds a per-tick
 * listener to the game bus. Each tick handles input and advances OmniTransferEffect, then spawns
 * particles around the block of every active client effect while a level is loaded. The open-grid
 * key mapping is registered and stored in KeyMappings so other code can read it.
 */
package com.cyvania.neoforge;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client entry points that ModInitializer adds to the mod bus on the client dist.
 */
public final class ClientModInitializer extends AbstractClientModInitializer {
    /**
     * A GLFW key code; the player can rebind it in the controls screen.
     */
    private static final int OPEN_GRID_DEFAULT_KEY = 71; // G
    /**
     * One tint per block target slot, 0 to 7.
     */
    private static final int[] BLOCK_TARGET_COLORS = {
            0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047,
            0xFF00ACC1, 0xFF1E88E5, 0xFF8E24AA, 0xFFD81B60
    };

    private ClientModInitializer() {
    }

    public static void onClientSetup(final FMLClientSetupEvent e) {
        // enqueueWork defers the disk model registration to the main thread instead of running it
        // during event dispatch.
        e.enqueueWork(AbstractClientModInitializer::registerDiskModels);
        // The empty braces make an anonymous subclass of the abstract renderer, drawn with the
        // cutout render type.
        BlockEntityRenderers.register(BlockEntities.INSTANCE.getCyvaNia(),
                ctx -> new AbstractCyvaNiaBlockEntityRenderer<>(RenderType.cutout()) {
                });
        // The tick listener goes on the game bus, not the mod bus, and starts running only after
        // client setup.
        NeoForge.EVENT_BUS.addListener(ClientModInitializer::onClientTick);
    }

    private static void onClientTick(final ClientTickEvent.Post e) {
        handleInputEvents();
        // Input and effect processing run before the level check, so they continue with no world
        // loaded; only particle spawning needs a level.
        OmniTransferEffect.Process();
        if (Minecraft.getInstance().level == null) {
            return;
        }
        for (OmniTransferEffect effect : OmniTransferEffect.clientEffects) {
            if (effect.active) {
                DigitalEnergyParticle.spawnAroundBlock(Minecraft.getInstance().level, effect.blockPos);
            }
        }
    }

    public static void onRegisterMenuScreens(final RegisterMenuScreensEvent e) {
        // Block and item menus open the same screen type.
        e.register(Menus.INSTANCE.getCyvaNiaBlock(), OmniGridScreen::new);
        e.register(Menus.INSTANCE.getCyvaNiaItem(), OmniGridScreen::new);
    }

    public static void onRegisterKeyMappings(final RegisterKeyMappingsEvent e) {
        final KeyMapping openGrid = new KeyMapping(
                ContentNames.OPEN_OMNI_GRID_TRANSLATION_KEY,
                OPEN_GRID_DEFAULT_KEY,
                ContentNames.MOD_TRANSLATION_KEY
        );
        e.register(openGrid);
        // Kept in KeyMappings so code outside this event can check and read the binding.
        KeyMappings.INSTANCE.setOpenCyvaNia(openGrid);
    }

    public static void onRegisterCustomModels(final ModelEvent.RegisterGeometryLoaders e) {
        e.register(ContentIds.OMNI_GRID, new OmniGridGeometryLoader());
    }

    public static int getColorForSlot(final int slot, final boolean selected) {
        // The slot wraps modulo eight, so slot 9 uses index 1; the slot must not be negative.
        return BLOCK_TARGET_COLORS[slot % BLOCK_TARGET_COLORS.length];
    }
}
