// Stand-in for Refined Storage's Platform: config values, the menu opener, packet sending and tooltip helpers.
package com.refinedmods.refinedstorage.common;

import com.refinedmods.refinedstorage.common.api.support.HelpTooltipComponent;
import com.refinedmods.refinedstorage.common.support.containermenu.ExtendedMenuProvider;
import com.refinedmods.refinedstorage.common.support.tooltip.HelpClientTooltipComponent;
import com.refinedmods.refinedstorage.common.support.tooltip.SmallTextClientTooltipComponent;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public final class Platform {
    public static final Platform INSTANCE = new Platform();

    private final Config config = new Config();
    private final MenuOpener menuOpener = new MenuOpener();

    private Platform() {
    }

    public Config getConfig() {
        return config;
    }

    public MenuOpener getMenuOpener() {
        return menuOpener;
    }

    public void sendPacketToServer(CustomPacketPayload packet) {
        PacketDistributor.sendToServer(packet);
    }

    public void sendPacketToClient(ServerPlayer player, CustomPacketPayload packet) {
        PacketDistributor.sendToPlayer(player, packet);
    }

    public boolean isKeyDown(KeyMapping keyMapping) {
        return keyMapping.isDown();
    }

    public List<ClientTooltipComponent> processTooltipComponents(ItemStack stack, GuiGraphics graphics, int mouseX,
                                                                 Optional<TooltipComponent> image,
                                                                 List<Component> lines) {
        // This stub turns every line into small text and keeps only a help image, while Refined
        // Storage's platform builds tooltip components through the mod loader's tooltip handling.
        List<ClientTooltipComponent> result = new ArrayList<>();
        for (Component line : lines) {
            result.add(new SmallTextClientTooltipComponent(line));
        }
        if (image.isPresent() && image.get() instanceof HelpTooltipComponent help) {
            result.add(HelpClientTooltipComponent.create(help.text()));
        }
        return result;
    }

    /**
     * Draws nothing in this stub, while Refined Storage's platform renders the components at the
     * given position.
     */
    public void renderTooltip(GuiGraphics graphics, List<ClientTooltipComponent> components, int x, int y) {
    }

    public static class Config {
        /**
         * The energy usages are fixed at 10 here, while Refined Storage reads them from its
         * configuration file.
         */
        private final PortableGrid portableGrid = new PortableGrid(10, 10);
        private final DiskDrive diskDrive = new DiskDrive(10);

        public PortableGrid getPortableGrid() {
            return portableGrid;
        }

        public DiskDrive getDiskDrive() {
            return diskDrive;
        }
    }

    public record PortableGrid(long insertEnergyUsage, long extractEnergyUsage) {
        public long getInsertEnergyUsage() {
            return insertEnergyUsage;
        }

        public long getExtractEnergyUsage() {
            return extractEnergyUsage;
        }
    }

    public record DiskDrive(long energyUsage) {
        public long getEnergyUsage() {
            return energyUsage;
        }
    }

    // Server menu from createMenu; when a client is attached, the client menu is built from the menu data and its screen opened.
    public static class MenuOpener {
        // As NeoForge's openMenu: the old menu closes, the client opens the new one, then the server menu syncs.
        public void openMenu(ServerPlayer player, MenuProvider provider) {
            if (player.hasContainerOpen()) {
                player.closeContainer();
            }
            int containerId = player.nextContainerCounter();
            AbstractContainerMenu menu = provider.createMenu(containerId, player.getInventory(), player);
            if (menu == null) {
                return;
            }
            player.containerMenu = menu;
            // Unlike NeoForge's openMenu, which sends the menu data to the client in a packet,
            // this stub builds the client menu from a local buffer. It then opens the screen
            // directly on the local client player in the same process.
            LocalPlayer client = Minecraft.getInstance().player;
            if (client != null) {
                RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.level().registryAccess());
                if (provider instanceof ExtendedMenuProvider<?> extended) {
                    writeMenuData(extended, buf);
                }
                MenuType<?> type = menu.getType();
                PacketDistributor.holdWhile(() -> {
                    AbstractContainerMenu clientMenu = type.create(containerId, client.getInventory(), buf);
                    client.containerMenu = clientMenu;
                    openScreen(type, clientMenu, client, provider.getDisplayName());
                });
            }
            player.initMenu(menu);
        }

        private static <T> void writeMenuData(ExtendedMenuProvider<T> provider, RegistryFriendlyByteBuf buf) {
            provider.getMenuCodec().encode(buf, provider.getMenuData());
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private static void openScreen(MenuType type, AbstractContainerMenu menu, LocalPlayer client, Component title) {
            Minecraft.getInstance().setScreen(MenuScreens.create(type, menu, client.getInventory(), title));
        }
    }
}
