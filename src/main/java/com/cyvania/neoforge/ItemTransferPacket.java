/*
 * Payload carrying a deposit flag and an item stack, which the static handle passes to
 * depositItems on the sender's open Omni grid menu. The packet is ignored when another menu is
 * open. Unlike DisableCommandPacket, it is handled through a static method that takes a Refined
 * Storage PacketContext.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.support.packet.PacketContext;
import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;

public record ItemTransferPacket(boolean deposit, ItemStack item) implements CustomPacketPayload {
    public static final Type<ItemTransferPacket> PACKET_TYPE = new Type<>(IdentifierUtil.createIdentifier("omni_withdraw_deposit"));


    /**
     * Field order in the composite sets the wire order, a boolean then the stack through
     * ItemStack's codec, so both sides must share it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemTransferPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL,
            ItemTransferPacket::deposit,
            ItemStack.STREAM_CODEC,
            ItemTransferPacket::item,
            ItemTransferPacket::new
    );

    public static void handle(ItemTransferPacket packet,PacketContext ctx) {
        if (ctx.getPlayer().containerMenu instanceof AbstractOmniGridContainerMenu craftingGridContainerMenu) {
            craftingGridContainerMenu.depositItems(packet.deposit,packet.item);
        }
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return PACKET_TYPE;
    }
}
