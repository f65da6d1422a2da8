// Stand-in for Refined Storage's ResourceType: a kind of resource (item, fluid), its title and the grid operations on it.
package com.refinedmods.refinedstorage.common.api.support.resource;

import com.refinedmods.refinedstorage.api.network.node.grid.GridOperations;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;

import net.minecraft.network.chat.Component;

public interface ResourceType {
    Component getTitle();

    GridOperations createGridOperations(RootStorage rootStorage, Actor actor);
}
