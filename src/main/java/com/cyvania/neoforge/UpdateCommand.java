/*
 * Network payload that carries a slot index and an OmniCommand, written as a var-int followed by
 * the omni data component's stream codec. The record is also its own handler. On receipt it passes
 * the pair to syncDataSlotServer on the player's open omni grid menu, and it does nothing when
 * another menu is open.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public record UpdateCommand(int index, OmniCommand commandData) implements IPayloadHandler<UpdateCommand>, CustomPacketPayload {

    public static final CustomPacketPayload.Type<UpdateCommand> PACKET_TYPE = new Type<>(IdentifierUtil.createIdentifier("omni_command"));
    public static final StreamCodec<RegistryFriendlyByteBuf, UpdateCommand> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, UpdateCommand::index,
                    DataComponents.INSTANCE.getOmni().streamCodec(), UpdateCommand::commandData, UpdateCommand::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return PACKET_TYPE;
    }

    @Override
    public void handle(UpdateCommand data, IPayloadContext ctx) {
        // Checking the open menu means a packet that arrives after the grid screen is gone is
        // simply dropped.
        if (ctx.player().containerMenu instanceof AbstractOmniGridContainerMenu menu) {
            menu.syncDataSlotServer(data.index, data.commandData);
        }
    }
}
