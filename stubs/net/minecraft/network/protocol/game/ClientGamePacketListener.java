// Stand-in for Minecraft's ClientGamePacketListener: the client side of the clientbound packets the world sends.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
    void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet);

    void handleBlockEntityData(ClientboundBlockEntityDataPacket packet);

    void handleBlockUpdate(ClientboundBlockUpdatePacket packet);
}
