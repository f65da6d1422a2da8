/*
 * Network payload that carries one var-int index and makes the player's open Omni grid menu sync
 * its disable data for that index. The record is its own handler. Payloads that arrive while any
 * other menu is open are ignored.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public record DisableCommandPacket(int index) implements IPayloadHandler<DisableCommandPacket>, CustomPacketPayload {
    public static final Type<DisableCommandPacket> PACKET_TYPE = new Type<>(IdentifierUtil.createIdentifier("omni_disable_update"));

    /**
     * The composite codec writes and reads only the index, so both sides must register this same
     * codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DisableCommandPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            DisableCommandPacket::index,
            DisableCommandPacket::new
    );

    public Type<? extends CustomPacketPayload> type() {
        return PACKET_TYPE;
    }

    @Override
    public void handle(DisableCommandPacket packet, IPayloadContext iPayloadContext) {
        // The pattern match also binds the menu, so a closed or different menu simply drops the
        // packet.
        if (iPayloadContext.player().containerMenu instanceof AbstractOmniGridContainerMenu craftingGridContainerMenu) {
            craftingGridContainerMenu.syncDisableData(packet.index);
        }
    }
}
