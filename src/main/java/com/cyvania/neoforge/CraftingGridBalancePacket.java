/*
 * A client-to-server request to balance the open Omni Grid's crafting matrix. The payload has no
 * fields, so one shared instance serves every message.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.support.packet.PacketContext;
import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record CraftingGridBalancePacket() implements CustomPacketPayload {
 public static final CustomPacketPayload.Type<CraftingGridBalancePacket> PACKET_TYPE = new CustomPacketPayload.Type(
     IdentifierUtil
         .createIdentifier(
      "omni_grid_balance"));
 /**
  * Shared instance that the unit codec returns on decode.
  */
 public static final CraftingGridBalancePacket INSTANCE = new CraftingGridBalancePacket();

 /**
  * A unit codec writes no bytes and always decodes to INSTANCE.
  */
 public static final StreamCodec<RegistryFriendlyByteBuf, CraftingGridBalancePacket> STREAM_CODEC = StreamCodec
     .unit(INSTANCE);

 /**
  * Does nothing unless the player's open menu is an AbstractOmniGridContainerMenu, so a message
  * that arrives after the menu is closed or changed is ignored.
  */
 public static void handle(CraftingGridBalancePacket packet, PacketContext ctx) {
  if (ctx.getPlayer().containerMenu instanceof AbstractOmniGridContainerMenu craftingGridContainerMenu) {
   craftingGridContainerMenu.balance();
  }
 }

 public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
  return PACKET_TYPE;
 }
}
