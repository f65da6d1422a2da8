// Stand-in for Refined Storage's C2SPackets and their payloads: grid insert/extract and menu property changes, sent through the loopback to the server menu.
package com.refinedmods.refinedstorage.common.support.packet.c2s;

import com.refinedmods.refinedstorage.api.network.node.grid.GridExtractMode;
import com.refinedmods.refinedstorage.api.network.node.grid.GridInsertMode;
import com.refinedmods.refinedstorage.common.Platform;
import com.refinedmods.refinedstorage.common.api.support.resource.PlatformResourceKey;
import com.refinedmods.refinedstorage.common.grid.AbstractGridContainerMenu;
import com.refinedmods.refinedstorage.common.support.resource.ResourceCodecs;
import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import java.util.function.BiConsumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class C2SPackets {
    // Refined Storage registers its payloads at its own start; here on first use.
    static {
        new PayloadRegistrar()
                .playToServer(GridInsertPacket.TYPE, GridInsertPacket.STREAM_CODEC,
                        toMenu((packet, menu) -> menu.onInsert(packet.mode(), packet.tryAlternatives())))
                .playToServer(GridExtractPacket.TYPE, GridExtractPacket.STREAM_CODEC,
                        toMenu((packet, menu) -> menu.onExtract(packet.resource(), packet.mode(), packet.cursor())))
                .playToServer(PropertyChangePacket.TYPE, PropertyChangePacket.STREAM_CODEC,
                        toMenu((packet, menu) -> menu.receivePropertyChangeFromClient(packet.id(), packet.value())));
    }

    private C2SPackets() {
    }

    public static void sendGridInsert(GridInsertMode mode, boolean tryAlternatives) {
        Platform.INSTANCE.sendPacketToServer(new GridInsertPacket(mode, tryAlternatives));
    }

    public static void sendGridExtract(PlatformResourceKey resource, GridExtractMode mode, boolean cursor) {
        Platform.INSTANCE.sendPacketToServer(new GridExtractPacket(resource, mode, cursor));
    }

    public static void sendPropertyChange(ResourceLocation id, int value) {
        Platform.INSTANCE.sendPacketToServer(new PropertyChangePacket(id, value));
    }

    // The server player's open grid menu handles the packet; without one it is dropped.
    private static <T extends CustomPacketPayload> IPayloadHandler<T> toMenu(
            BiConsumer<T, AbstractGridContainerMenu> action) {
        return (packet, ctx) -> {
            // Only grid menus match here, so a property change sent from any other Refined Storage
            // menu is dropped, unlike in Refined Storage, where its base container menus take it.
            if (ctx.player().containerMenu instanceof AbstractGridContainerMenu menu) {
                action.accept(packet, menu);
            }
        };
    }

    private record GridInsertPacket(GridInsertMode mode, boolean tryAlternatives) implements CustomPacketPayload {
        static final Type<GridInsertPacket> TYPE = new Type<>(IdentifierUtil.createIdentifier("grid_insert"));
        static final StreamCodec<RegistryFriendlyByteBuf, GridInsertPacket> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> buf.writeVarInt(p.mode.ordinal()).writeBoolean(p.tryAlternatives),
                buf -> new GridInsertPacket(GridInsertMode.values()[buf.readVarInt()], buf.readBoolean()));

        @Override
        public Type<GridInsertPacket> type() {
            return TYPE;
        }
    }

    private record GridExtractPacket(PlatformResourceKey resource, GridExtractMode mode, boolean cursor)
            implements CustomPacketPayload {
        static final Type<GridExtractPacket> TYPE = new Type<>(IdentifierUtil.createIdentifier("grid_extract"));
        static final StreamCodec<RegistryFriendlyByteBuf, GridExtractPacket> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> {
                    ResourceCodecs.STREAM_CODEC.encode(buf, p.resource);
                    buf.writeVarInt(p.mode.ordinal()).writeBoolean(p.cursor);
                },
                buf -> new GridExtractPacket(ResourceCodecs.STREAM_CODEC.decode(buf),
                        GridExtractMode.values()[buf.readVarInt()], buf.readBoolean()));

        @Override
        public Type<GridExtractPacket> type() {
            return TYPE;
        }
    }

    private record PropertyChangePacket(ResourceLocation id, int value) implements CustomPacketPayload {
        static final Type<PropertyChangePacket> TYPE = new Type<>(IdentifierUtil.createIdentifier("property_change"));
        static final StreamCodec<RegistryFriendlyByteBuf, PropertyChangePacket> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> buf.writeResourceLocation(p.id).writeVarInt(p.value),
                buf -> new PropertyChangePacket(buf.readResourceLocation(), buf.readVarInt()));

        @Override
        public Type<PropertyChangePacket> type() {
            return TYPE;
        }
    }
}
