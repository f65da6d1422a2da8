/*
 * Network payload carrying a single target index. Its codec writes the index as a variable-length
 * int under the omni_target_clear type id. When handled, the payload acts only if the player's
 * open menu is an AbstractOmniGridContainerMenu and the index is within the client data's block
 * target array. In that case it nulls that slot and calls the menu's clearTarget.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public record ClearTargetData(int index) implements IPayloadHandler<ClearTargetData>, CustomPacketPayload {
    public static final Type<ClearTargetData> PACKET_TYPE = new Type<>(IdentifierUtil.createIdentifier("omni_target_clear"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ClearTargetData> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ClearTargetData::index, ClearTargetData::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return PACKET_TYPE;
    }

    @Override
    public void handle(final ClearTargetData data, final IPayloadContext context) {
        if (context.player().containerMenu instanceof AbstractOmniGridContainerMenu craftingGridContainerMenu) {
            // Negative and too-large indices are dropped: with three targets, only 0, 1 and 2 get
            // through.
            if (index < 0 || index >= craftingGridContainerMenu.getDataClient().blockTargets.length) {
                return;
            }
            // The array slot is nulled before clearTarget is called, so clearTarget sees the slot
            // already empty.
            craftingGridContainerMenu.getDataClient().blockTargets[index] = null;
            craftingGridContainerMenu.clearTarget(index);
        }
    }
}
