// Stand-in for NeoForge's PacketDistributor: a loopback that encodes, decodes and handles payloads in one JVM.
package net.neoforged.neoforge.network;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private static final Deque<Runnable> HELD = new ArrayDeque<>();
    private static int holding;

    private PacketDistributor() {
    }

    // Payloads sent while the action runs arrive after it, as they would over a real connection.
    public static void holdWhile(Runnable action) {
        holding++;
        try {
            action.run();
        } finally {
            if (--holding == 0) {
                while (!HELD.isEmpty()) {
                    HELD.poll().run();
                }
            }
        }
    }

    /**
     * Reaches only a local integrated server; without one, or without a client player, the payload
     * is dropped.
     */
    public static void sendToServer(CustomPacketPayload payload) {
        Player client = Minecraft.getInstance().player;
        MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        if (client == null || server == null) {
            return;
        }
        ServerPlayer receiver = server.getPlayerList().getPlayer(client.getUUID());
        if (receiver != null) {
            deliver(PayloadRegistrar.TO_SERVER, payload, receiver);
        }
    }

    /**
     * Delivered only when the target is the local client's player, so payloads to any other player
     * are dropped.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Player client = Minecraft.getInstance().player;
        if (client != null && client.getUUID().equals(player.getUUID())) {
            deliver(PayloadRegistrar.TO_CLIENT, payload, client);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(
            Map<CustomPacketPayload.Type<?>, PayloadRegistrar.Registration<?>> registrations, T payload, Player receiver) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) registrations.get(payload.type());
        if (registration == null) {
            throw new IllegalStateException("No handler registered for payload " + payload.type().id());
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), receiver.level().registryAccess());
        StreamCodec<RegistryFriendlyByteBuf, T> codec = (StreamCodec<RegistryFriendlyByteBuf, T>) registration.codec();
        codec.encode(buf, payload);
        T decoded = codec.decode(buf);
        if (holding > 0) {
            HELD.add(() -> registration.handler().handle(decoded, () -> receiver));
        } else {
            // Handled during the send on the calling thread, not later on receipt as in NeoForge.
            registration.handler().handle(decoded, () -> receiver);
        }
    }
}
