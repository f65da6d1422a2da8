/*
 * Network payload that carries an upgrade slot index and a count, both as var-ints. As its own
 * handler it passes them to syncUpgradeData on the player's open omni grid menu, and it is dropped
 * when any other menu is open.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public record UpdateUpgrades(int index, int amount) implements IPayloadHandler<UpdateUpgrades>, CustomPacketPayload {

    public static final CustomPacketPayload.Type<UpdateUpgrades> PACKET_TYPE = new Type<>(IdentifierUtil.createIdentifier("omni_upgrade_update"));
    /**
     * Field order sets wire order: index is written before amount, and decoding rebuilds the
     * record in that same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, UpdateUpgrades> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, UpdateUpgrades::index,
                    ByteBufCodecs.VAR_INT, UpdateUpgrades::amount, UpdateUpgrades::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return PACKET_TYPE;
    }

    @Override
    public void handle(UpdateUpgrades data, IPayloadContext ctx) {
        if (ctx.player().containerMenu instanceof AbstractOmniGridContainerMenu menu) {
            menu.syncUpgradeData(data.index, data.amount);
        }
    }
}
