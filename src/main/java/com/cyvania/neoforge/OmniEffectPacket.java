/*
 * A network payload carrying a block position packed into a long plus an active flag; the codec
 * writes the long as a variable-length number followed by a boolean. On receipt, handle searches
 * the client-side transfer effects for one at that position. A match with the same flag is
 * restarted, an inactive match given an active flag is switched on and restarted, and a position
 * with no effect gets a new one.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.support.packet.PacketContext;
import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record OmniEffectPacket(long blockPos, boolean active) implements CustomPacketPayload {

    public static final Type<OmniEffectPacket> PACKET_TYPE = new Type<>(IdentifierUtil.createIdentifier("omni_effect"));
    public static final StreamCodec<RegistryFriendlyByteBuf, OmniEffectPacket> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_LONG,
        OmniEffectPacket::blockPos,
        ByteBufCodecs.BOOL,
        OmniEffectPacket::active,
        OmniEffectPacket::new
    );

    public static void handle(OmniEffectPacket packet, PacketContext ctx) {
        // BlockPos.of unpacks the long form of the position back into coordinates.
        BlockPos blockPos = BlockPos.of(packet.blockPos);
        boolean found = false;

        for (OmniTransferEffect effect : OmniTransferEffect.clientEffects) {
            if (effect.blockPos.equals(blockPos)) {
                found = true;
                // An active effect that receives an inactive flag matches neither branch and is
                // left running.
                if (effect.active == packet.active()) {
                    effect.reset();
                } else if (!effect.active && packet.active()) {
                    // Activate the existing effect and restart it
                    effect.active = true;
                    effect.reset();
                }
                // Only the first effect found at a position is touched.
                break;
            }
        }

        if (!found) {
            OmniTransferEffect.clientEffects.add(new OmniTransferEffect(blockPos, packet.active()));
        }
    }



    @Override
    public Type<? extends CustomPacketPayload> type() {
        return PACKET_TYPE;
    }
}
