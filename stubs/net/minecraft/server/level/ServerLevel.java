// Stand-in for Minecraft's ServerLevel: the server side level, sending block updates to its players' client.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
        this.recipeManager = server.getRecipeManager();
    }

    @Override public MinecraftServer getServer() { return server; }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Player p : players) if (p instanceof ServerPlayer sp) out.add(sp);
        return out;
    }

    /**
     * Sends nothing and returns count; Minecraft sends a particle packet to nearby players and
     * returns how many received it.
     */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return count;
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {
        BlockEntity be = getBlockEntity(pos);
        Packet<?> data = be == null ? null : be.getUpdatePacket();
        for (ServerPlayer p : players()) {
            p.connection.send(new ClientboundBlockUpdatePacket(pos, getBlockState(pos)));
            if (data != null) p.connection.send(data);
        }
    }

    @Override
    public void tick() {
        super.tick();
        for (ServerPlayer p : players()) p.tick();
    }
}
