/*
 * Registers the omnigrid content and wires up its behaviour on NeoForge. The constructor fills
 * several DeferredRegisters for blocks, items, block entities, menus and data components and
 * attaches them to the mod bus. It also adds gameplay listeners to the game bus and registration
 * and capability listeners to the mod bus. At run time, shift-left-clicking a block with an
 * OmniGrid item adds that block side as a target in the stack's command data. Crafting copies data
 * from an OmniGrid ingredient onto the result, an anvil with a dye recolours the item's name, and
 * capabilities expose item, fluid and energy handlers plus the Refined Storage network container.
 */
package com.cyvania.neoforge;

import com.google.common.util.concurrent.RateLimiter;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.support.network.AbstractNetworkNodeContainerBlockEntity;
import com.refinedmods.refinedstorage.common.content.DirectRegistryCallback;
import com.refinedmods.refinedstorage.common.content.RegistryCallback;
import com.refinedmods.refinedstorage.common.support.packet.PacketHandler;
import com.refinedmods.refinedstorage.neoforge.api.RefinedStorageNeoForgeApi;
import com.refinedmods.refinedstorage.neoforge.support.energy.EnergyStorageAdapter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("omnigrid")
public class ModInitializer extends AbstractModInitializer {
    /**
     * Each DeferredRegister uses the "omnigrid" namespace and only takes effect once
     * registerContent attaches it to the mod bus during construction.
     */
    private final DeferredRegister<Item> itemRegistry =
            DeferredRegister.create(BuiltInRegistries.ITEM, "omnigrid");
    private final DeferredRegister<MenuType<?>> menuTypeRegistry =
            DeferredRegister.create(BuiltInRegistries.MENU, "omnigrid");
    private final DeferredRegister<Block> blockRegistry =
            DeferredRegister.create(BuiltInRegistries.BLOCK, "omnigrid");
    private final DeferredRegister<RecipeSerializer<?>> recipeSerializerRegistry =
            DeferredRegister.create(BuiltInRegistries.RECIPE_SERIALIZER, "omnigrid");
    private static final Logger LOGGER = LoggerFactory.getLogger(ModInitializer.class);


    /**
     * Guava RateLimiter at 0.5 permits per second, so tryAcquire succeeds about once every two
     * seconds. It is a single instance field, so every player's target-adding clicks handled by
     * this mod object draw from the same budget.
     */
    private final RateLimiter rateLimiter = RateLimiter.create(0.5);
    private final DeferredRegister<BlockEntityType<?>> blockEntityTypeRegistry =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "omnigrid");
    /**
     * Covers all 16 vanilla dyes; magenta and pink both give LIGHT_PURPLE. Map.ofEntries builds an
     * immutable map and would throw on a duplicate key. A non-dye item gets null from get, and
     * onAnvilUpdate treats that as "not a recolour".
     */
    private static final Map<Item, ChatFormatting> DYE_COLORS = Map.ofEntries(
            Map.entry(net.minecraft.world.item.Items.WHITE_DYE,       ChatFormatting.WHITE),
            Map.entry(net.minecraft.world.item.Items.LIGHT_GRAY_DYE,  ChatFormatting.GRAY),
            Map.entry(net.minecraft.world.item.Items.GRAY_DYE,        ChatFormatting.DARK_GRAY),
            Map.entry(net.minecraft.world.item.Items.BLACK_DYE,       ChatFormatting.BLACK),

            Map.entry(net.minecraft.world.item.Items.RED_DYE,         ChatFormatting.RED),
            Map.entry(net.minecraft.world.item.Items.ORANGE_DYE,      ChatFormatting.GOLD),
            Map.entry(net.minecraft.world.item.Items.YELLOW_DYE,      ChatFormatting.YELLOW),
            Map.entry(net.minecraft.world.item.Items.BROWN_DYE,       ChatFormatting.DARK_RED),

            Map.entry(net.minecraft.world.item.Items.LIME_DYE,        ChatFormatting.GREEN),
            Map.entry(net.minecraft.world.item.Items.GREEN_DYE,       ChatFormatting.DARK_GREEN),

            Map.entry(net.minecraft.world.item.Items.LIGHT_BLUE_DYE,  ChatFormatting.AQUA),
            Map.entry(net.minecraft.world.item.Items.CYAN_DYE,        ChatFormatting.DARK_AQUA),
            Map.entry(net.minecraft.world.item.Items.BLUE_DYE,        ChatFormatting.BLUE),

            Map.entry(net.minecraft.world.item.Items.PURPLE_DYE,      ChatFormatting.DARK_PURPLE),
            Map.entry(net.minecraft.world.item.Items.MAGENTA_DYE,     ChatFormatting.LIGHT_PURPLE),
            Map.entry(net.minecraft.world.item.Items.PINK_DYE,        ChatFormatting.LIGHT_PURPLE)
    );


    private final DeferredRegister<DataComponentType<?>> dataComponentTypeRegistry =
            DeferredRegister.create(BuiltInRegistries.DATA_COMPONENT_TYPE, "omnigrid");
    /**
     * Static and passed to both registerBlocks and registerBlockEntities, so blocks and block
     * entity types are built from the same provider set backed by
     * ForgeCyvaNiaBlockEntity::createNormal.
     */
    private static final BlockEntityProviders BLOCK_ENTITY_PROVIDERS = new BlockEntityProviders(ForgeCyvaNiaBlockEntity::createNormal);

    public ModInitializer(IEventBus eventBus, ModContainer modContainer) {
        // The config is created and its spec registered first, and Platform's provider is pointed
        // at this same instance, so later code that asks Platform for config gets the object whose
        // spec NeoForge loads.
        ConfigImpl config = new ConfigImpl();
        modContainer.registerConfig(ModConfig.Type.COMMON, config.getSpec());
        Platform.setConfigProvider(() -> config);
        
        // NeoForge.EVENT_BUS is the game bus for in-world events such as clicks, crafting and
        // anvils. The eventBus parameter is the mod bus for registration and lifecycle events.
        // Adding a listener to the wrong bus means it never fires.
        NeoForge.EVENT_BUS.addListener(this::onLeftClickBlock);

        // Register client stuff.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // These client listeners are added only when running on the physical client
            // distribution.
            eventBus.addListener(ClientModInitializer::onClientSetup);
            eventBus.addListener(ClientModInitializer::onRegisterMenuScreens);
            eventBus.addListener(ClientModInitializer::onRegisterKeyMappings);
            eventBus.addListener(ClientModInitializer::onRegisterCustomModels);
            // Lets the mod list open NeoForge's generic ConfigurationScreen for this mod's
            // registered config.
            modContainer.registerExtensionPoint(IConfigScreenFactory.class,
                    (IConfigScreenFactory) ConfigurationScreen::new);

            // Attaches the particle type registry to the mod bus so DIGITAL_ENERGY exists before
            // onRegisterParticles looks it up.
            OmniParticles.register(eventBus);

        }

        // DeferredRegisters must be attached to the mod bus while the mod is being constructed,
        // before registry events fire, so this has to stay in the constructor.
        registerContent(eventBus);

        NeoForge.EVENT_BUS.addListener(ModInitializer::onAnvilUpdate);
        eventBus.addListener(this::onRegister);
        eventBus.addListener(this::registerCapabilities);
        eventBus.addListener(this::registerCreativeModeTabListener);
        NeoForge.EVENT_BUS.addListener(this::onCrafted);
        eventBus.addListener(this::onRegisterParticles);
        eventBus.addListener(this::registerPackets);
    }

    @SubscribeEvent
    public void onRegisterParticles(RegisterParticleProvidersEvent event) {
        // Binds the DIGITAL_ENERGY particle type to a provider that receives the particle's sprite
        // set.
        event.registerSpriteSet(
                OmniParticles.DIGITAL_ENERGY.get(),
                DigitalEnergyParticle.Provider::new
        );
    }

    /**
     * Blocks are registered first. The OmniGrid item's supplier reads
     * Blocks.INSTANCE.getOmniGrid() only when it is invoked, so the block entry has to be
     * resolvable by the time items are created.
     */
    private void registerContent(IEventBus eventBus) {
        registerBlocks(eventBus);

        registerItems(eventBus);

        registerBlockEntities(eventBus);

        registerMenus(eventBus);

        registerDataComponents(eventBus);

    }

    /**
     * Applies only when the crafted result is an OmniGrid item. It scans the crafting grid slot by
     * slot and, at the first OmniGrid ingredient, copies that ingredient's block entity data,
     * custom name and command data onto the result, then stops. If no ingredient is an OmniGrid
     * item, the result keeps the components the recipe gave it.
     */
    public void onCrafted(final PlayerEvent.ItemCraftedEvent event) {
        ItemStack crafted = event.getCrafting();
        if (!(crafted.getItem() instanceof OmniGridBlockItem)) return;

        for (int i = 0; i < event.getInventory().getContainerSize(); i++) {
            ItemStack item = event.getInventory().getItem(i);
            if (!(item.getItem() instanceof OmniGridBlockItem)) continue;

            crafted.set(net.minecraft.core.component.DataComponents.BLOCK_ENTITY_DATA,
                    item.get(net.minecraft.core.component.DataComponents.BLOCK_ENTITY_DATA));

            crafted.set(net.minecraft.core.component.DataComponents.CUSTOM_NAME,
                    item.get(net.minecraft.core.component.DataComponents.CUSTOM_NAME));
            crafted.set(DataComponents.INSTANCE.CData(), item.get(DataComponents.INSTANCE.CData()));
            return;
        }
    }

    /**
     * Shift-left-click handler that registers a block side as a target in the held OmniGrid
     * stack's command data. It runs only on the server.
     */
    @SubscribeEvent
    public void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getLevel().isClientSide) {
            return;
        }

        Player player = event.getEntity();

        if (!player.isShiftKeyDown()) return;

        BlockPos pos = event.getPos();
        Direction face = event.getFace();
        BlockState state = event.getLevel().getBlockState(pos);
        // Blocks the player may not interact with end the handler before anything is cancelled, so
        // vanilla left-click handling proceeds.
        if (!InteractionUtils.canInteractWithBlock(player, player.level(), pos, face)) {
            return;
        }

        ItemStack serverHeld = player.getInventory().getSelected();
        if (!(serverHeld.getItem() instanceof OmniGridBlockItem)) return;

        // Cancelled as soon as an OmniGrid item is confirmed in hand. Even when a later check
        // bails out, the click then does not go on to hit the block.
        event.setCanceled(true);

        BlockEntity be = event.getLevel().getBlockEntity(pos);
        if (be == null) {
            return;
        }

        // Only blocks with an unsided item handler capability (null direction) can become targets.
        // A block entity without one is ignored.
        if (Capabilities.ItemHandler.BLOCK.getCapability(event.getLevel(), pos, state, be, null) == null) {
            return;
        }

        OmniCommandData data = serverHeld.get(DataComponents.INSTANCE.CData());
        if (data == null) {
            return;
        }

        // Checked after cancellation, so a throttled click still does not break the block but
        // silently adds nothing.
        if (!rateLimiter.tryAcquire()) {
            return;
        }
        // Other stacks may share this data object, so the new target goes on a copy.
        data = OmniCommandData.fromNbt(data.toNbt(event.getLevel().registryAccess()), event.getLevel().registryAccess());
        // Rejects a duplicate, meaning the same position and the same face. The same block clicked
        // on a different face counts as a new target. Empty (null) slots are skipped.
        for (int i = 0; i < data.blockTargets.length; i++) {
            OmniBlockTarget existing = data.blockTargets[i];
            if (existing == null) {
                continue;
            }
            if (existing.getPosition().equals(pos) && existing.getDirection() == face) {
                player.displayClientMessage(
                        Component.literal("This block side is already registered!").withStyle(ChatFormatting.RED),
                        false
                );
                event.setCanceled(true);
                return;
            }
        }
        // Fills the first empty slot only. Example: with slots 0 and 1 filled and slot 2 null, the
        // target goes into index 2 and the message says "slot 3", because it shows i + 1.
        for (int i = 0; i < data.blockTargets.length; i++) {
            if (data.blockTargets[i] == null) {
                data.blockTargets[i] = new OmniBlockTarget(state.getBlock().asItem(), pos, face);
                player.displayClientMessage(
                        Component.literal(
                                "Added " + state.getBlock().asItem().getName(serverHeld).getString() + " at " + pos + " " + face + " to block target slot " + (i + 1)
                        ).withStyle(ChatFormatting.GREEN),
                        false
                );

                // The target was added to the copy. Setting the component stores it on the stack,
                // and setItem, setChanged and broadcastChanges make the inventory pick up the
                // change.
                serverHeld.set(DataComponents.INSTANCE.CData(), data);

                // Writes the updated stack back into the selected hotbar slot so the inventory's
                // stored reference is the one carrying the new component.
                player.getInventory().setItem(player.getInventory().selected, serverHeld);

                player.getInventory().setChanged();
                player.inventoryMenu.broadcastChanges();

                // The cast relies on the client-side early return at the top; past that point the
                // event's player is the server-side player.
                syncHeldSlotNow((ServerPlayer) player);
                event.setCanceled(true);
                return;
            }
        }
        // Reached only when no slot was null, meaning every target slot is already in use.
        player.displayClientMessage(
                Component.literal("No empty block target slots available!").withStyle(ChatFormatting.RED),
                false
        );
    }

    /**
     * Sends a slot update for the selected hotbar slot straight to the client. It does not depend
     * on the menu's change tracking to notice the new stack.
     */
    private static void syncHeldSlotNow(ServerPlayer sp) {
        // aktueller InventoryMenu:
        int containerId = sp.inventoryMenu.containerId;
        // Uses the menu's current state id so the client accepts the packet as matching its view
        // of the inventory menu.
        int stateId     = sp.inventoryMenu.getStateId();

        // Hotbar-Index 0..8 → Menu-Slot 36..44
        int slotInContainer = sp.getInventory().selected + 36;

        // Example: with hotbar slot 2 selected, the packet targets menu slot 38 and carries the
        // main-hand stack as the server sees it.
        ItemStack held = sp.getMainHandItem(); // aktuelle Server-Sicht

        sp.connection.send(new ClientboundContainerSetSlotPacket(containerId, stateId, slotInContainer, held));
    }

    /**
     * Uses vanilla's 3D ordering: DOWN 0, UP 1, NORTH 2, SOUTH 3, WEST 4, EAST 5.
     */
    public static int toNumber(Direction dir) {
        return dir.get3DDataValue();
    }
    public static boolean isPatchouliInstalled() {
        return ModList.get().isLoaded("patchouli");
    }

    /**
     * The OmniGrid-specific items are registered through the callback first, then the inherited
     * shared items. Only after that is the item register attached to the mod bus.
     */
    private void registerItems(IEventBus eventBus) {
        RegistryCallback<Item> callback = new ForgeRegistryCallback<>(itemRegistry);
        registerCustomItems(callback);
        registerItems(callback);
        itemRegistry.register(eventBus);
    }

    /**
     * Each setter stores the supplier returned by the callback, so Items.INSTANCE hands out lazy
     * references that resolve once the item registry has been filled.
     */
    private void registerCustomItems(final RegistryCallback<Item> callback) {
        Items.INSTANCE.setOmniGrid(
                callback.register(
                        ContentIds.OMNI_GRID,
                        () -> new OmniGridBlockItem(
                                Blocks.INSTANCE.getOmniGrid(),
                                CyvaNiaType.NORMAL
                        ) {
                        }
                )
        );
        Items.INSTANCE.setOmniAssem(callback.register(ContentIds.OMNI_ASSEMBLY, OmniAssembly::new));
        Items.INSTANCE.setOmniUpgrade(callback.register(ContentIds.OMNI_UPGRADE, OmniUpgrade::new));
        Items.INSTANCE.setOmniDeco(callback.register(ContentIds.OMNI_DECORATION, OmniDecoration::new));
        Items.INSTANCE.setOmniEnergy(callback.register(ContentIds.OMNI_ENERGY_UPGRADE, EnergyUpgrade::new));
    }

    /**
     * Both menu types rebuild their menu on the client from an OmniGridMenuData read out of the
     * opening buffer. Whatever opens these menus on the server must therefore write that data with
     * the same STREAM_CODEC.
     */
    private void registerMenus(IEventBus eventBus) {
        Menus.INSTANCE.setCyvaNiaBlock(
                new ForgeRegistryCallback<>(menuTypeRegistry).register(
                        PCGIdentifierUtil.OmniIdentifier("omni_grid_block"),
                        () -> IMenuTypeExtension.create((syncId, inv, buf) -> {
                            // The block menu reads the buffer through the same codec as the item
                            // menu below; the two differ only in the container class they
                            // construct.
                            OmniGridMenuData data = OmniGridMenuData.STREAM_CODEC.decode(buf);

                            return new OmniGridBlockContainerMenu(syncId, inv, data);
                        })
                )
        );
        Menus.INSTANCE.setCyvaNiaItem(
                new ForgeRegistryCallback<>(menuTypeRegistry).register(
                        PCGIdentifierUtil.OmniIdentifier("omni_grid_item"),
                        () -> IMenuTypeExtension.create((syncId, inv, buf) -> {
                            OmniGridMenuData data = OmniGridMenuData.STREAM_CODEC.decode(buf);

                            return new OmniGridItemContainerMenu(syncId, inv, data);
                        })
                )
        );
        menuTypeRegistry.register(eventBus);
    }

    /**
     * Adds this mod's items only to Refined Storage's creative tab. Every other tab's build event
     * returns early.
     */
    private void registerCreativeModeTabListener(final BuildCreativeModeTabContentsEvent e) {
        final ResourceKey<CreativeModeTab> creativeModeTab = ResourceKey.create(
                Registries.CREATIVE_MODE_TAB,
                RefinedStorageApi.INSTANCE.getCreativeModeTabId()
        );
        if (!e.getTabKey().equals(creativeModeTab)) {
            return;
        }
        CreativeModeTabItems.addItems(e::accept);
    }

    private void registerBlockEntities(IEventBus eventBus) {
        registerBlockEntities(
                new ForgeRegistryCallback<>(blockEntityTypeRegistry),
                new BlockEntityTypeFactory() {
                    @Override
                    public <T extends BlockEntity> BlockEntityType<T> create(final BlockEntityProvider<T> factory,
                                                                             final Block... allowedBlocks) {
                        // Each type accepts exactly the blocks passed in, copied into a new set.
                        // The null third argument is the data-fixer type, which this code does not
                        // supply.
                        return new BlockEntityType<>(factory::create, new HashSet<>(Arrays.asList(allowedBlocks)), null);
                    }
                },
                BLOCK_ENTITY_PROVIDERS
        );
        blockEntityTypeRegistry.register(eventBus);
    }

    @SubscribeEvent
    private void registerDataComponents(IEventBus eventBus) {
        // Registers the data component types, including the command data that onLeftClickBlock and
        // onCrafted read, before the register is attached to the mod bus.
        RegistryCallback<DataComponentType<?>> callback = new ForgeRegistryCallback<>(dataComponentTypeRegistry);
        registerDataComponents(callback);

        dataComponentTypeRegistry.register(eventBus);
    }

    @SubscribeEvent
    public void onRegister(final RegisterEvent e) {
        // The consumer runs only for the loot function registry. It writes through
        // DirectRegistryCallback straight into BuiltInRegistries instead of using the event's
        // helper.
        e.register(
                Registries.LOOT_FUNCTION_TYPE,
                helper ->
                        registerLootFunctions(new DirectRegistryCallback<>(BuiltInRegistries.LOOT_FUNCTION_TYPE))
        );
    }

    /**
     * Gets or creates an integer id stored with the stack and returns the item handler kept for
     * that id in OmniGridBlockItem.GLOBAL_STORAGES. Stacks carrying the same id therefore share
     * one handler.
     */
    public static IItemHandler getProxxy(ItemStack itemStack) {
        int id = OmniGridBlockItem.getOrCreate(itemStack);

        return OmniGridBlockItem.GLOBAL_STORAGES.get(id);
    }

    private void registerCapabilities(final RegisterCapabilitiesEvent event) {
        // Registers four upgrade items as accepted by the OmniGrid: Refined Storage's speed, stack
        // and range upgrades plus this mod's energy upgrade, each with the value 3.
        RefinedStorageApi.INSTANCE.getUpgradeRegistry().forDestination(Items.INSTANCE.getOmniGrid())
                .add(com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getSpeedUpgrade(), 3);
        RefinedStorageApi.INSTANCE.getUpgradeRegistry().forDestination(Items.INSTANCE.getOmniGrid())
                .add(com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getStackUpgrade(), 3);
        RefinedStorageApi.INSTANCE.getUpgradeRegistry().forDestination(Items.INSTANCE.getOmniGrid())
                .add(com.refinedmods.refinedstorage.common.content.Items.INSTANCE.getRangeUpgrade(), 3);
        RefinedStorageApi.INSTANCE.getUpgradeRegistry().forDestination(Items.INSTANCE.getOmniGrid())
                .add(Items.INSTANCE.getOmniEnergy(), 3);

        // Item handlers on the block entity are resolved per side, so the handler returned can
        // depend on which face is queried.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                BlockEntities.INSTANCE.getCyvaNia(),
                (blockEntity, side) -> blockEntity.getItemHandler(side)
        );

        // The item form's handler comes from getProxxy, so querying the capability on a stack can
        // create its id as a side effect.
        event.registerItem(
                Capabilities.ItemHandler.ITEM,
                (stack, context) -> getProxxy(stack),
                Items.INSTANCE.getOmniGrid()
        );

        // Each query wraps the block entity's energy storage in a new EnergyStorageAdapter,
        // exposing it through NeoForge's energy capability.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                BlockEntities.INSTANCE.getCyvaNia(),
                (blockEntity, side) -> new EnergyStorageAdapter(blockEntity.getEnergyStorage())
        );

        event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK,
                BlockEntities.INSTANCE.getCyvaNia(),
                (blockEntity, side) -> blockEntity.getFluidHandler(side)
        );

        // The item's energy view is built from the stack through
        // OmniGridBlockItem.createEnergyStorage and wrapped in an adapter on each query.
        event.registerItem(
                Capabilities.EnergyStorage.ITEM,
                (stack, context) -> new EnergyStorageAdapter(OmniGridBlockItem.createEnergyStorage(stack)),
                Items.INSTANCE.getOmniGrid()
        );

        registerNetworkNodeContainerProvider(event, BlockEntities.INSTANCE.getCyvaNia());
    }

    /**
     * Exposes the block entity's network node container so Refined Storage networks can find and
     * connect to it from any side.
     */
    private void registerNetworkNodeContainerProvider(final RegisterCapabilitiesEvent event, final BlockEntityType<? extends AbstractNetworkNodeContainerBlockEntity<?>> type) {
        event.registerBlockEntity(
                RefinedStorageNeoForgeApi.INSTANCE.getNetworkNodeContainerProviderCapability(),
                type,
                (blockEntity, side) -> blockEntity.getContainerProvider()
        );
    }

    @SubscribeEvent
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        ItemStack left  = event.getLeft();
        ItemStack right = event.getRight();
        // Runs only for an OmniGrid item in the left slot with something in the right slot. A
        // right item missing from DYE_COLORS returns before any output is set, so normal anvil
        // handling applies.
        if (!(left.getItem() instanceof OmniGridBlockItem) || right.isEmpty()) return;

        ChatFormatting color = DYE_COLORS.get(right.getItem());
        if (color == null) return;

        ItemStack output = left.copy();

        // Name: nimm aktuellen Feldnamen, sonst vorhandenen Namen
        String rename = event.getName(); // ggf. leer/null
        // Example: an OmniGrid named "Main" plus red dye with an empty rename field gives a red
        // "Main". Typing "Core" instead gives a red "Core".
        MutableComponent base =
                (rename != null && !rename.isEmpty())
                        ? net.minecraft.network.chat.Component.literal(rename)
                        : left.getHoverName().copy();

        // Italic is switched off because custom names render italic by default.
        MutableComponent colored = base
                .withStyle(color)
                .withStyle(s -> s.withItalic(false));

        output.set(net.minecraft.core.component.DataComponents.CUSTOM_NAME, colored);

        // Kosten/Output setzen
        event.setOutput(output);
        event.setCost(1L);            // XP
        event.setMaterialCost(1);     // 1 Farbstoff
    }

    @SubscribeEvent
    public void registerPackets(RegisterPayloadHandlersEvent event) {
        // The registrar uses the "refinedstorage" namespace. Despite the callee's name, it
        // registers both server-bound and client-bound payloads.
        PayloadRegistrar registrar = event.registrar("refinedstorage");
        registerClientToServerPackets(registrar);



    }

    private static void registerClientToServerPackets(PayloadRegistrar registrar) {
        // Most handlers go through wrapHandler to fit Refined Storage's PacketHandler shape. The
        // ClearTargetData, DisableCommandPacket, UpdateUpgrades and UpdateCommand handlers instead
        // call handle with the raw NeoForge context.
        registrar.playToServer(
                ItemTransferPacket.PACKET_TYPE,
                ItemTransferPacket.STREAM_CODEC,
                wrapHandler(ItemTransferPacket::handle)
        );
        registrar.playToServer(
                CraftingGridRecipeTransferPacket.PACKET_TYPE,
                CraftingGridRecipeTransferPacket.STREAM_CODEC,
                wrapHandler(CraftingGridRecipeTransferPacket::handle)
        );
        registrar.playToServer(
                CraftingGridClearPacket.PACKET_TYPE,
                CraftingGridClearPacket.STREAM_CODEC,
                wrapHandler(CraftingGridClearPacket::handle)
        );
        registrar.playToServer(
                ClearTargetData.PACKET_TYPE,
                ClearTargetData.STREAM_CODEC,
                (packet, context) -> packet.handle(packet, context)
        );
        registrar.playToServer(
                DisableCommandPacket.PACKET_TYPE,
                DisableCommandPacket.STREAM_CODEC,
                (packet, context) -> packet.handle(packet, context)
        );
        registrar.playToServer(
                CraftingGridSpreadPacket.PACKET_TYPE,
                CraftingGridSpreadPacket.STREAM_CODEC,
                wrapHandler(CraftingGridSpreadPacket::handle)
        );

        registrar.playToServer(
                CraftingGridBalancePacket.PACKET_TYPE,
                CraftingGridBalancePacket.STREAM_CODEC,
                wrapHandler(CraftingGridBalancePacket::handle)
        );

        registrar.playToServer(
                RequestOmniDataSync.PACKET_TYPE,
                RequestOmniDataSync.STREAM_CODEC,
                wrapHandler(RequestOmniDataSync::handle)
        );

        // UpdateCommandData and OmniEffectPacket are the client-bound payloads here; everything
        // else is sent from client to server.
        registrar.playToClient(
                UpdateCommandData.PACKET_TYPE,
                UpdateCommandData.STREAM_CODEC,
                wrapHandler((packet, ctx) -> UpdateCommandData.handle(packet, ctx))
        );

        registrar.playToServer(
                UpdateUpgrades.PACKET_TYPE,
                UpdateUpgrades.STREAM_CODEC,
                (packet, context) -> packet.handle(packet, context)
        );
        registrar.playToServer(
                UpdateCommand.PACKET_TYPE,
                UpdateCommand.STREAM_CODEC,
                (packet, context) -> packet.handle(packet, context)
        );
        registrar.playToClient(
                OmniEffectPacket.PACKET_TYPE,
                OmniEffectPacket.STREAM_CODEC,
                wrapHandler(OmniEffectPacket::handle)
        );
    }

    private void registerBlocks(IEventBus eventBus) {
        // Uses the same static provider set as registerBlockEntities so blocks and their block
        // entity types agree.
        registerBlocks(new ForgeRegistryCallback<>(blockRegistry), BLOCK_ENTITY_PROVIDERS);
        blockRegistry.register(eventBus);
    }

    private static <T extends CustomPacketPayload> IPayloadHandler<T> wrapHandler(
            PacketHandler<T> handler
    ) {
        // The player is passed as a method reference, so handlers fetch it from the context only
        // when they need it.
        return (packet, ctx) -> handler.handle(packet, ctx::player);
    }

    /**
     * Adapts Refined Storage's RegistryCallback to a DeferredRegister. Only the id's path is kept,
     * so every entry lands in the register's "omnigrid" namespace; an id "x:omni_grid" registers
     * as omnigrid:omni_grid.
     */
    private record ForgeRegistryCallback<T>(DeferredRegister<T> registry) implements RegistryCallback<T> {
        @Override
        public <R extends T> Supplier<R> register(final ResourceLocation id, final Supplier<R> value) {
            return registry.register(id.getPath(), value);
        }
    }
}
