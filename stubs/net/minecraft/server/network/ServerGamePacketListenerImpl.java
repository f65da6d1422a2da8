// Stand-in for Minecraft's ServerGamePacketListenerImpl: send applies clientbound packets to the attached client player.
package net.minecraft.server.network;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void send(Packet<?> packet) {
        Player client = Minecraft.getInstance().player;
        // Drops the packet unless a client player with this UUID exists; Minecraft queues it on
        // the player's network connection instead of applying it in place.
        if (client == null || !client.getUUID().equals(player.getUUID())) return;
        if (packet instanceof Packet p) p.handle(new ClientHandler(client));
    }

    private record ClientHandler(Player client) implements ClientGamePacketListener {
        @Override
        public void handleContainerSetSlot(ClientboundContainerSetSlotPacket p) {
            // the stack crosses as the connection carries it: through its stream codec, the client's own copy
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), client.level().registryAccess());
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, p.getItem());
            ItemStack item = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
            if (p.getContainerId() == ClientboundContainerSetSlotPacket.CARRIED_ITEM) {
                client.containerMenu.setCarried(item);
            } else if (p.getContainerId() == ClientboundContainerSetSlotPacket.PLAYER_INVENTORY) {
                client.getInventory().setItem(p.getSlot(), item);
            } else {
                AbstractContainerMenu menu = p.getContainerId() == 0 ? client.inventoryMenu : client.containerMenu;
                if (menu.containerId == p.getContainerId() && p.getSlot() >= 0 && p.getSlot() < menu.slots.size()) {
                    menu.setItem(p.getSlot(), p.getStateId(), item);
                }
            }
        }

        @Override
        public void handleBlockEntityData(ClientboundBlockEntityDataPacket p) {
            Level level = client.level();
            BlockEntity be = level.getBlockEntity(p.getPos());
            if (be != null && be.getType() == p.getType()) be.onDataPacket(null, p, level.registryAccess());
        }

        @Override
        public void handleBlockUpdate(ClientboundBlockUpdatePacket p) {
            client.level().setBlock(p.getPos(), p.getBlockState(), Block.UPDATE_ALL_IMMEDIATE);
        }
    }
}
