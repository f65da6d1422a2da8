// Stand-in for Refined Storage's PlayerActor: the player (by name) on whose behalf storage changes.
package com.refinedmods.refinedstorage.common.api.storage;

import com.refinedmods.refinedstorage.api.storage.Actor;

import net.minecraft.world.entity.player.Player;

public record PlayerActor(String name) implements Actor {
    public PlayerActor(Player player) {
        this(player.getGameProfile().getName());
    }
}
