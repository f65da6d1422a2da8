/*
 * A field-less request that spreads items across the open Omni Grid's crafting matrix. The unit
 * codec writes nothing on the wire and always decodes to the shared INSTANCE.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.support.packet.PacketContext;
import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record CraftingGridSpreadPacket() implements CustomPacketPayload {
 public static final CustomPacketPayload.Type<CraftingGridSpreadPacket> PACKET_TYPE = new CustomPacketPayload.Type(
     IdentifierUtil
         .createIdentifier("omni_grid_spread"));
 public static final CraftingGridSpreadPacket INSTANCE = new CraftingGridSpreadPacket();

 public static final StreamCodec<RegistryFriendlyByteBuf, CraftingGridSpreadPacket> STREAM_CODEC = StreamCodec
     .unit(INSTANCE);

 /**
  * Calls spread only when the player's open menu is an AbstractOmniGridContainerMenu; any other
  * menu makes the message a no-op.
  */
 public static void handle(CraftingGridSpreadPacket packet, PacketContext ctx) {
  if (ctx.getPlayer().containerMenu instanceof AbstractOmniGridContainerMenu craftingGridContainerMenu) {
   craftingGridContainerMenu.spread();
  }
 }

 public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
  return PACKET_TYPE;
 }
}
