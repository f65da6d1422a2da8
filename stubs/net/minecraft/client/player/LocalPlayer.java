// Stand-in for Minecraft's local player: the client's player; closing a menu also closes the server player's menu.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public void closeContainer() {
        // Closes the integrated server player's menu directly, whereas Minecraft sends a close
        // packet to the server.
        MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        ServerPlayer serverPlayer = server == null ? null : server.getPlayerList().getPlayer(getUUID());
        if (serverPlayer != null && serverPlayer.hasContainerOpen()) {
            serverPlayer.containerMenu.removed(serverPlayer);
            serverPlayer.containerMenu = serverPlayer.inventoryMenu;
        }
        Minecraft.getInstance().setScreen(null);
        containerMenu = inventoryMenu;
    }
}
