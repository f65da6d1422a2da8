/*
 * Serializes a recipe as a VarInt slot count, then for each slot a VarInt count of alternatives
 * followed by each alternative as an item stack in the vanilla ItemStack codec. Decoding reads the
 * same layout back into lists of ItemResource. On receipt the recipe goes to the player's open
 * menu only when that menu is an AbstractOmniGridContainerMenu.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.support.packet.PacketContext;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;
import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;

/**
 * Carries the JEI recipe inputs, one list of alternatives per matrix slot, to the open omni grid.
 */
public record CraftingGridRecipeTransferPacket(List<List<ItemResource>> recipe) implements CustomPacketPayload {
    public static final Type<CraftingGridRecipeTransferPacket> PACKET_TYPE =
            new Type<>(IdentifierUtil.createIdentifier("omni_grid_recipe_transfer"));

    public static final StreamCodec<RegistryFriendlyByteBuf, CraftingGridRecipeTransferPacket> STREAM_CODEC =
            StreamCodec.of(CraftingGridRecipeTransferPacket::encode, CraftingGridRecipeTransferPacket::decode);

    /**
     * For nine slots where slot 0 has two alternatives, the output begins VarInt 9, VarInt 2, then
     * two stacks, then the count for slot 1.
     */
    private static void encode(RegistryFriendlyByteBuf buf, CraftingGridRecipeTransferPacket packet) {
        buf.writeVarInt(packet.recipe.size());
        for (List<ItemResource> slot : packet.recipe) {
            buf.writeVarInt(slot.size());
            for (ItemResource resource : slot) {
                ItemStack.STREAM_CODEC.encode(buf, resource.toItemStack());
            }
        }
    }

    private static CraftingGridRecipeTransferPacket decode(RegistryFriendlyByteBuf buf) {
        int slots = buf.readVarInt();
        // Sized from the count that was sent, then filled slot by slot in the same order as encode
        // wrote them.
        List<List<ItemResource>> recipe = new ArrayList<>(slots);
        for (int i = 0; i < slots; i++) {
            int size = buf.readVarInt();
            List<ItemResource> slot = new ArrayList<>(size);
            for (int j = 0; j < size; j++) {
                slot.add(ItemResource.ofItemStack(ItemStack.STREAM_CODEC.decode(buf)));
            }
            recipe.add(slot);
        }
        return new CraftingGridRecipeTransferPacket(recipe);
    }

    public static void handle(CraftingGridRecipeTransferPacket packet, PacketContext ctx) {
        // The packet is ignored when the player has another menu open, for example after the grid
        // was closed before it arrived.
        if (ctx.getPlayer().containerMenu instanceof AbstractOmniGridContainerMenu menu) {
            menu.transferRecipe(packet.recipe());
        }
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return PACKET_TYPE;
    }
}
