/*
 * Checks the command data model, the energy store and the client transfer effect on their own. A
 * flattening helper turns command data into a plain list, so the copies made by toNbt/fromNbt, the
 * stream codec and the map codec can be compared with List equality. The packing test pins each
 * field's bit width and one exact packed value, the energy test walks capacity clamping and
 * simulate, and the effect test sends packets through the platform into the client's effect list.
 */
package com.cyvania.neoforge;

import static org.junit.jupiter.api.Assertions.*;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.common.Platform;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class CommandDataTest {
    /**
     * Reduces data to comparable values: each command as its packed int plus its resource's
     * string, each block target as its three parts or "empty" for a null slot, the four upgrade
     * counts and every disabled flag. Commands are read without a null check, so every command
     * slot must already be filled, while target slots may be null.
     */
    private static List<Object> fields(OmniCommandData data) {
        List<Object> out = new ArrayList<>();
        for (OmniCommand c : data.commands) {
            out.add(List.of(c.pack(), String.valueOf(c.getResource())));
        }
        for (OmniBlockTarget t : data.blockTargets) {
            out.add(t == null ? "empty" : List.of(t.getTarget(), t.getPosition(), t.getDirection()));
        }
        out.add(List.of(data.getUpgrades()[0], data.getUpgrades()[1], data.getUpgrades()[2], data.getUpgrades()[3]));
        for (boolean b : data.disabledCommands) {
            out.add(b);
        }
        return out;
    }

    @Test
    void commandDataComesBackEqualFromNbtStreamAndCodec() {
        try (TestWorld world = new TestWorld()) {
            // Values are set away from their defaults in several commands, targets and flags, so a
            // codec that drops, shifts or resets any entry changes the flattened list.
            OmniCommandData data = new OmniCommandData();
            data.commands[0] = new OmniCommand(3, 2, 13, true, true);
            data.commands[0].setResource(new ItemResource(Items.DIAMOND));
            data.commands[15] = new OmniCommand(31, 15, 31, false, false);
            data.setBlockTarget(2, new OmniBlockTarget(Items.IRON_BLOCK, new BlockPos(-5, 70, 300), Direction.EAST));
            data.setBlockTarget(7, new OmniBlockTarget(Items.STONE, BlockPos.ZERO, Direction.DOWN));
            data.setCommandDisabled(1, true);
            data.setCommandDisabled(15, true);
            data.setUpgrades(new int[]{3, 0, 2, 1});
            List<Object> expected = fields(data);

            assertEquals(expected, fields(OmniCommandData.fromNbt(data.toNbt(world.level.registryAccess()),
                    world.level.registryAccess())));

            var type = DataComponents.INSTANCE.CData();
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), world.level.registryAccess());
            type.streamCodec().encode(buf, data);
            assertEquals(expected, fields(type.streamCodec().decode(buf)));
            // The stream codec must read back exactly the bytes it wrote; anything left over means
            // encode and decode disagree on the layout.
            assertEquals(0, buf.readableBytes());

            var tag = type.codec().encodeStart(NbtOps.INSTANCE, data).getOrThrow();
            assertEquals(expected, fields(type.codec().parse(NbtOps.INSTANCE, tag).getOrThrow()));
        }
    }

    @Test
    void packingKeepsEachFieldInsideItsMask() {
        // Mode and target keep five bits (0 to 31), action keeps four (0 to 15), and the two flags
        // add one each, sixteen bits in all; with every bit set the test expects -1, not 65535.
        OmniCommand full = new OmniCommand(31, 15, 31, true, true);
        assertEquals(-1, full.pack());
        // Out-of-range inputs are masked, not rejected: 39 keeps its low five bits as 7, 25 its
        // low four as 9, and 52 its low five as 20.
        OmniCommand cmd = new OmniCommand(32 + 7, 16 + 9, 32 + 20, false, true);
        assertEquals(List.of(7, 9, 20, false, true),
                List.of(cmd.getMode(), cmd.getAction(), cmd.getTarget(), cmd.isInverted(), cmd.isLinked()));
        // Setters mask the same way, 99 in four bits being 3, and changing the flags leaves the
        // other fields alone.
        cmd.setAction(99);
        cmd.setInverted(true);
        cmd.setLinked(false);
        assertEquals(List.of(7, 3, 20, true, false),
                List.of(cmd.getMode(), cmd.getAction(), cmd.getTarget(), cmd.isInverted(), cmd.isLinked()));
        // 16963 is 0x4243; pinning one exact value makes a reordering of the fields fail here even
        // if packing and unpacking would still agree with each other.
        assertEquals(16963, new OmniCommand(3, 2, 1, true, false).pack());
    }

    @Test
    void energyStorageLimitsAndSimulate() {
        // Capacity 100: receive and extract clamp to the free room or the stored amount, and
        // SIMULATE reports that amount without changing what is stored.
        UpgradeableEnergyStorage energy = new UpgradeableEnergyStorage(100);
        assertEquals(100, energy.receive(150, Action.SIMULATE));
        assertEquals(0, energy.getStored());
        assertEquals(60, energy.receive(60, Action.EXECUTE));
        assertEquals(40, energy.receive(150, Action.EXECUTE));
        assertEquals(0, energy.receive(1, Action.EXECUTE));
        assertEquals(100, energy.extract(250, Action.SIMULATE));
        assertEquals(30, energy.extract(30, Action.EXECUTE));
        assertEquals(70, energy.extract(250, Action.EXECUTE));
        assertEquals(0, energy.getStored());
        // Capacity becomes base * (n + 1), so a multiplier of 2 gives 300.
        energy.setCapacityByMultiplier(2);
        assertEquals(300, energy.receive(300, Action.EXECUTE));
        // Back to 100, the stored 300 is cut to 100, so the full store refuses 50.
        energy.setCapacityByMultiplier(0);
        assertEquals(List.of(0L, 100L), List.of(energy.receive(50, Action.EXECUTE), energy.getStored()));
    }

    @Test
    void effectPacketAddsThenRefreshesAnEffect() {
        try (TestWorld world = new TestWorld()) {
            world.attachClient();
            BlockPos pos = new BlockPos(4, 1, 4);
            Platform.INSTANCE.sendPacketToClient(world.player, new OmniEffectPacket(pos.asLong(), false));
            assertEquals(1, OmniTransferEffect.clientEffects.size());
            OmniTransferEffect effect = OmniTransferEffect.clientEffects.getFirst();
            assertEquals(List.of(pos, false), List.of(effect.blockPos, effect.active));
            // Time is lowered by hand so a refresh shows: an active packet for the same position
            // raises it back to the lifespan and updates the existing effect rather than adding a
            // second.
            effect.time = 1;
            Platform.INSTANCE.sendPacketToClient(world.player, new OmniEffectPacket(pos.asLong(), true));
            assertEquals(List.of(1, true, effect.lifespan), List.of(OmniTransferEffect.clientEffects.size(),
                    effect.active, effect.time));
            // An inactive packet for an effect that is already active changes neither its flag nor
            // its time.
            effect.time = 1;
            Platform.INSTANCE.sendPacketToClient(world.player, new OmniEffectPacket(pos.asLong(), false));
            assertEquals(List.of(1, true, 1), List.of(OmniTransferEffect.clientEffects.size(), effect.active,
                    effect.time));
        }
    }
}
