// Stand-in for Refined Storage's S2CPackets: grid updates and menu property values, handed to the attached client's grid menu.
package com.refinedmods.refinedstorage.common.support.packet.s2c;

import com.refinedmods.refinedstorage.api.storage.tracked.TrackedResource;
import com.refinedmods.refinedstorage.common.api.support.resource.PlatformResourceKey;
import com.refinedmods.refinedstorage.common.grid.AbstractGridContainerMenu;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class S2CPackets {
    private S2CPackets() {
    }

    public static void sendGridUpdate(ServerPlayer player, PlatformResourceKey resource, long change,
                                      @Nullable TrackedResource trackedResource) {
        AbstractGridContainerMenu menu = clientMenu(player);
        if (menu != null) {
            menu.onResourceUpdate(resource, change, trackedResource);
        }
    }

    public static void sendPropertyChange(ServerPlayer player, ResourceLocation id, int value) {
        AbstractGridContainerMenu menu = clientMenu(player);
        if (menu != null) {
            menu.receivePropertyChangeFromServer(id, value);
        }
    }

    /**
     * Refined Storage sends these as real packets; this stub calls the local client's grid menu
     * directly, and only when that client has the server player's id.
     */
    @Nullable
    private static AbstractGridContainerMenu clientMenu(ServerPlayer player) {
        Player client = Minecraft.getInstance().player;
        return client != null && client.getUUID().equals(player.getUUID())
                && client.containerMenu instanceof AbstractGridContainerMenu menu ? menu : null;
    }
}
