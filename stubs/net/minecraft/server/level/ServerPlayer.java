// Stand-in for Minecraft's ServerPlayer: the server's player with its connection, game mode, advancements and menu sync.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
        this.gameMode = new ServerPlayerGameMode(this);
        initMenu(inventoryMenu);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    @Override public MinecraftServer getServer() { return server; }
    public PlayerAdvancements getAdvancements() { return advancements; }

    public int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    public void initMenu(AbstractContainerMenu menu) {
        menu.setSynchronizer(new ContainerSynchronizer() {
            @Override
            public void sendSlotChange(AbstractContainerMenu m, int slot, ItemStack stack) {
                connection.send(new ClientboundContainerSetSlotPacket(m.containerId, m.incrementStateId(), slot, stack));
            }

            @Override
            public void sendCarriedChange(AbstractContainerMenu m, ItemStack stack) {
                connection.send(new ClientboundContainerSetSlotPacket(-1, m.incrementStateId(), -1, stack));
            }
        });
    }

    @Override
    public void tick() {
        // Closes before syncing; Minecraft's tick sends the menu's changes first, then closes it
        // if no longer valid.
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
        // A synchronizer is attached lazily here; in Minecraft, opening a menu attaches it.
        if (containerMenu.getSynchronizer() == null) initMenu(containerMenu);
        containerMenu.broadcastChanges();
    }
}
