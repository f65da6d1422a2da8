/*
 * A request to clear the open Omni Grid's crafting matrix. It carries one flag that chooses
 * whether the contents go to the player's inventory.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.support.packet.PacketContext;
import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record CraftingGridClearPacket(boolean toPlayerInventory)
    implements CustomPacketPayload {
 public static final CustomPacketPayload.Type<CraftingGridClearPacket> PACKET_TYPE = new CustomPacketPayload.Type(
     IdentifierUtil
         .createIdentifier("omni_grid_clear"));

 /**
  * Encodes and decodes the record as a single boolean, using the accessor to write it and the
  * canonical constructor to read it back.
  */
 public static final StreamCodec<RegistryFriendlyByteBuf, CraftingGridClearPacket> STREAM_CODEC = StreamCodec
     .composite(ByteBufCodecs.BOOL,
         CraftingGridClearPacket::toPlayerInventory, CraftingGridClearPacket::new);

 /**
  * Ignored unless the player's open menu is an AbstractOmniGridContainerMenu; otherwise the flag
  * is passed to clear unchanged.
  */
 public static void handle(CraftingGridClearPacket packet, PacketContext ctx) {
  if (ctx.getPlayer().containerMenu instanceof AbstractOmniGridContainerMenu craftingGridContainerMenu) {
   craftingGridContainerMenu.clear(packet.toPlayerInventory());
  }
 }

 public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
  return PACKET_TYPE;
 }
}
