/*
 * Network payload that carries a whole OmniCommandData as a single NBT compound, built with the
 * buffer's registry access. decode and encode convert between the record and that compound. handle
 * passes the decoded data to onSyncDataReceived on the player's open omni grid menu.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.support.packet.PacketContext;
import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

public record UpdateCommandData(OmniCommandData commandData) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<UpdateCommandData> PACKET_TYPE = new Type<>(IdentifierUtil.createIdentifier("omni_command_update"));


    /**
     * Wraps the private encode and decode below, so both directions go through the NBT form.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, UpdateCommandData> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> encode(buf, packet),
            buf -> decode(buf)
    );


    @Override
    public Type<? extends CustomPacketPayload> type() {
        return PACKET_TYPE;
    }

    public static void handle(UpdateCommandData message, PacketContext ctx) {
        Player player = ctx.getPlayer();
        // The player is checked for null before the menu test, because reading containerMenu from
        // a null player would throw.
        if (player != null && player.containerMenu instanceof AbstractOmniGridContainerMenu menu) {
            menu.onSyncDataReceived(message.commandData());
        }
    }

    private static UpdateCommandData decode(RegistryFriendlyByteBuf buf) {
        // Registry access comes from the buffer, so registry-backed entries in the data can be
        // resolved while reading.
        RegistryAccess regs = buf.registryAccess();
        CompoundTag nbt = buf.readNbt();
        OmniCommandData data = OmniCommandData.fromNbt(nbt, regs);
        return new UpdateCommandData(data);
    }

    private static void encode(RegistryFriendlyByteBuf buf, UpdateCommandData msg) {
        RegistryAccess regs = buf.registryAccess();
        CompoundTag nbt = msg.commandData().toNbt(regs);
        buf.writeNbt(nbt);
    }
}
