// The start: does what NeoForge and JEI do when the game starts, for Omni Grid, and prints what got registered.
package com.cyvania.example;

import com.cyvania.neoforge.JEIsupport;
import com.cyvania.neoforge.ModInitializer;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.library.load.registration.RecipeCatalystRegistration;
import mezz.jei.library.load.registration.RecipeTransferRegistration;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Builds a fresh event bus and a container for the "omnigrid" mod id, then constructs
 * ModInitializer on that bus. It posts the registry events and then the capability and payload
 * events. Next come the creative tab events, then the client events, and then the JEI plugin's
 * catalyst and transfer hooks. The results are gathered into one Launch record.
 */
public final class OmniGridExample {
    /**
     * What the start left behind: the mod, its bus and container, and what each event collected.
     */
    public record Launch(IEventBus modBus, ModContainer container, ModInitializer mod,
                         Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabs,
                         RegisterMenuScreensEvent screens, RegisterKeyMappingsEvent keyMappings,
                         ModelEvent.RegisterGeometryLoaders geometryLoaders,
                         RegisterParticleProvidersEvent particleProviders,
                         RecipeCatalystRegistration jeiCatalysts, RecipeTransferRegistration jeiTransferHandlers) {
    }

    /**
     * The registries in the order the game posts their RegisterEvent.
     */
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER = List.of(
            Registries.DATA_COMPONENT_TYPE, Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE,
            Registries.MENU, Registries.LOOT_FUNCTION_TYPE, Registries.PARTICLE_TYPE, Registries.RECIPE_SERIALIZER);

    /**
     * Stays null until launch() finishes; reads and writes happen only inside the synchronized
     * launch().
     */
    private static Launch launch;

    private OmniGridExample() {
    }

    /**
     * The game starts once per JVM, so later calls return the first start.
     */
    public static synchronized Launch launch() {
        // The cache is set only at the very end, so if any step throws, launch stays null and the
        // next call starts again on a new bus.
        if (launch != null) {
            return launch;
        }
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer("omnigrid");
        // Set before ModInitializer is constructed, so anything it decides from the dist at
        // construction sees the client side.
        FMLEnvironment.dist = Dist.CLIENT;
        ModInitializer mod = new ModInitializer(modBus, container);

        // Registries are posted in REGISTRY_ORDER, so a listener for a later registry, such as
        // ITEM, can look up entries added in an earlier one, such as BLOCK. Each event carries the
        // live registry, looked up in the root registry by its key's location.
        for (ResourceKey<? extends Registry<?>> key : REGISTRY_ORDER) {
            modBus.post(new RegisterEvent(key, BuiltInRegistries.REGISTRY.get(key.location())));
        }
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());

        // A LinkedHashMap keeps the tabs in posting order, so main prints the Refined Storage tab
        // first and the vanilla functional blocks tab second.
        Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabs = new LinkedHashMap<>();
        for (ResourceLocation tab : List.of(RefinedStorageApi.INSTANCE.getCreativeModeTabId(),
                ResourceLocation.withDefaultNamespace("functional_blocks"))) {
            BuildCreativeModeTabContentsEvent event =
                    new BuildCreativeModeTabContentsEvent(ResourceKey.create(Registries.CREATIVE_MODE_TAB, tab));
            modBus.post(event);
            // The entries are read after the post, once every listener has added its stacks to the
            // event.
            tabs.put(event.getTabKey(), event.getEntries());
        }

        // Client events come after all registration, because client setup registers a renderer for
        // a block entity type that must already be registered.
        modBus.post(new FMLClientSetupEvent());
        // The helper returns the posted event itself, so what the listeners registered on it can
        // be read later from the record.
        RegisterMenuScreensEvent screens = post(modBus, new RegisterMenuScreensEvent());
        RegisterKeyMappingsEvent keyMappings = post(modBus, new RegisterKeyMappingsEvent());
        ModelEvent.RegisterGeometryLoaders geometryLoaders = post(modBus, new ModelEvent.RegisterGeometryLoaders());
        RegisterParticleProvidersEvent particleProviders = post(modBus, new RegisterParticleProvidersEvent());
        // The renderers event is posted only for its side effects and is not kept.
        modBus.post(new EntityRenderersEvent.RegisterRenderers());

        // The JEI plugin is called directly with new registration objects; only its catalyst and
        // transfer handler hooks run.
        IModPlugin plugin = new JEIsupport();
        RecipeCatalystRegistration catalysts = new RecipeCatalystRegistration();
        RecipeTransferRegistration transferHandlers = new RecipeTransferRegistration();
        plugin.registerRecipeCatalysts(catalysts);
        plugin.registerRecipeTransferHandlers(transferHandlers);

        launch = new Launch(modBus, container, mod, tabs, screens, keyMappings, geometryLoaders, particleProviders,
                catalysts, transferHandlers);
        return launch;
    }

    /**
     * Posts the event and hands back the same instance, so a post and its capture fit in one
     * expression.
     */
    private static <E extends Event> E post(IEventBus bus, E event) {
        bus.post(event);
        return event;
    }

    public static void main(String[] args) {
        Launch started = launch();
        // For each registry, only ids in the "omnigrid" namespace are printed, sorted so that the
        // output does not depend on registration order.
        for (ResourceKey<? extends Registry<?>> key : REGISTRY_ORDER) {
            System.out.println(key.location() + ": " + BuiltInRegistries.REGISTRY.get(key.location()).keySet().stream()
                    .filter(id -> id.getNamespace().equals("omnigrid")).sorted().toList());
        }
        System.out.println("config: " + started.container().getConfigs().keySet());
        // The payload types come from the registrar's static maps; each is printed by its id.
        System.out.println("payloads to server: " + PayloadRegistrar.TO_SERVER.keySet().stream().map(t -> t.id()).toList());
        System.out.println("payloads to client: " + PayloadRegistrar.TO_CLIENT.keySet().stream().map(t -> t.id()).toList());
        started.tabs().forEach((tab, entries) -> System.out.println("creative tab " + tab.location() + ": "
                + entries.size() + " entries"));
        System.out.println("screens for: " + started.screens().getMenuTypes().stream()
                .map(BuiltInRegistries.MENU::getKey).toList());
        // The flag is true once the key mapping listener has stored the mapping in KeyMappings.
        System.out.println("key mappings: " + started.keyMappings().getMappings().size() + ", open grid bound: "
                + (com.cyvania.neoforge.KeyMappings.INSTANCE.getOpenCyvaNia() != null));
        System.out.println("geometry loaders: " + started.geometryLoaders().getLoaders().keySet());
        // Each catalyst is printed as the registry id of its item, then the uid of the recipe type
        // it serves.
        System.out.println("JEI catalysts: " + started.jeiCatalysts().catalysts.stream()
                .map(c -> BuiltInRegistries.ITEM.getKey(c.ingredient().getItem()) + " for " + c.recipeType().getUid()).toList());
        System.out.println("JEI transfer handlers: " + started.jeiTransferHandlers().handlers.stream()
                .map(h -> h.handler().getContainerClass().getSimpleName()).toList());
    }
}
