// Stand-in for Refined Storage's EnergyInfo: stored/capacity shown by a menu, pushed from server to the attached client menu.
package com.refinedmods.refinedstorage.common.support.energy;

import java.util.List;
import java.util.function.LongSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class EnergyInfo {
    private final Player player;
    private final LongSupplier storedSupplier;
    private final LongSupplier capacitySupplier;
    private long stored;
    private long capacity;

    private EnergyInfo(Player player, LongSupplier storedSupplier, LongSupplier capacitySupplier, long stored, long capacity) {
        this.player = player;
        this.storedSupplier = storedSupplier;
        this.capacitySupplier = capacitySupplier;
        this.stored = stored;
        this.capacity = capacity;
    }

    public static EnergyInfo forClient(Player player, long stored, long capacity) {
        return new EnergyInfo(player, null, null, stored, capacity);
    }

    public static EnergyInfo forServer(Player player, LongSupplier stored, LongSupplier capacity) {
        return new EnergyInfo(player, stored, capacity, stored.getAsLong(), capacity.getAsLong());
    }

    public void detectChanges() {
        if (storedSupplier == null) {
            return;
        }
        long newStored = storedSupplier.getAsLong();
        long newCapacity = capacitySupplier.getAsLong();
        if (newStored == stored && newCapacity == capacity) {
            return;
        }
        stored = newStored;
        capacity = newCapacity;
        // The real class sends the new values to the player as a packet. This stub instead copies
        // them straight into the open menu of the client in the same process, and only when that
        // client is the menu's player.
        Player client = Minecraft.getInstance().player;
        if (player instanceof ServerPlayer && client != null && client.getUUID().equals(player.getUUID())
                && client.containerMenu instanceof EnergyContainerMenu menu && menu.getEnergyInfo() != this) {
            menu.getEnergyInfo().stored = stored;
            menu.getEnergyInfo().capacity = capacity;
        }
    }

    public long getStored() {
        return stored;
    }

    public long getCapacity() {
        return capacity;
    }

    public double getPercentageFull() {
        return capacity == 0 ? 0 : (double) stored / capacity;
    }

    public List<Component> createTooltip() {
        return List.of(Component.literal(stored + " / " + capacity + " FE"));
    }
}
