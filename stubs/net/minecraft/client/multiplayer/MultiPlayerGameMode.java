// Stand-in for Minecraft's client game mode: a slot click runs on the client menu and, looped back, on the server menu.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.neoforged.neoforge.network.PacketDistributor;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId != containerId) {
            return;
        }
        menu.clicked(slotId, button, type, player);
        MinecraftServer server = minecraft.getSingleplayerServer();
        ServerPlayer serverPlayer = server == null ? null : server.getPlayerList().getPlayer(player.getUUID());
        if (serverPlayer != null && serverPlayer.containerMenu.containerId == containerId) {
            // what the client sends in answer to the server's changes arrives after the server's click
            PacketDistributor.holdWhile(() -> {
                serverPlayer.containerMenu.clicked(slotId, button, type, serverPlayer);
                serverPlayer.containerMenu.broadcastChanges();
            });
        }
    }
}
