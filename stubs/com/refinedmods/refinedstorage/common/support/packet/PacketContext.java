// Stand-in for Refined Storage's PacketContext: gives a packet handler the receiving side's player.
package com.refinedmods.refinedstorage.common.support.packet;

import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface PacketContext {
    Player getPlayer();
}
