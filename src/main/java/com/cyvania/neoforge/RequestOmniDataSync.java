/*
 * Asks the server to resend omni grid command data: the payload has no fields, and handling it on
 * the server answers the sender with an UpdateCommandData packet built from their open menu.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.support.packet.PacketContext;
import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public record RequestOmniDataSync() implements CustomPacketPayload {
    public static final Type<RequestOmniDataSync> PACKET_TYPE = new Type<>(
            IdentifierUtil.createIdentifier("omni_data_sync_request"));

    public static final RequestOmniDataSync INSTANCE = new RequestOmniDataSync();

    /**
     * StreamCodec.unit writes no bytes and always decodes to INSTANCE, which works because the
     * record has no state.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RequestOmniDataSync> STREAM_CODEC = StreamCodec.unit(
            INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return PACKET_TYPE;
    }

    public static void handle(RequestOmniDataSync packet, PacketContext ctx) {
        Player player = ctx.getPlayer();

        // The request is dropped unless the sender is a ServerPlayer whose open menu is an
        // AbstractOmniGridContainerMenu, so a request arriving after that menu closed gets no
        // reply.
        if (player instanceof ServerPlayer serverPlayer &&
                serverPlayer.containerMenu instanceof AbstractOmniGridContainerMenu menu) {

            // The reply carries whatever the menu's getDataClient returns, sent only to the
            // requesting player.
            OmniCommandData data = menu.getDataClient();
            com.refinedmods.refinedstorage.common.Platform.INSTANCE.sendPacketToClient(serverPlayer,
                    new UpdateCommandData(data));
        }
    }
}
