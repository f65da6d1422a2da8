// Stand-in for Refined Storage's grid operations: moves a stack (or half, or one) between the root storage and a player storage.
package com.refinedmods.refinedstorage.common.grid;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.node.grid.GridExtractMode;
import com.refinedmods.refinedstorage.api.network.node.grid.GridInsertMode;
import com.refinedmods.refinedstorage.api.network.node.grid.GridOperations;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.ExtractableStorage;
import com.refinedmods.refinedstorage.api.storage.InsertableStorage;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;

import java.util.function.ToLongFunction;

public class GridOperationsImpl implements GridOperations {
    private final RootStorage root;
    private final Actor actor;
    private final ToLongFunction<ResourceKey> maxAmount;
    private final long singleAmount;

    public GridOperationsImpl(RootStorage root, Actor actor, ToLongFunction<ResourceKey> maxAmount, long singleAmount) {
        this.root = root;
        this.actor = actor;
        this.maxAmount = maxAmount;
        this.singleAmount = singleAmount;
    }

    @Override
    public boolean extract(ResourceKey resource, GridExtractMode extractMode, InsertableStorage destination) {
        long amount = Math.min(maxAmount.applyAsLong(resource), root.get(resource));
        if (extractMode == GridExtractMode.HALF_RESOURCE) {
            amount = amount == 1 ? 1 : amount / 2;
        }
        long available = root.extract(resource, amount, Action.SIMULATE, actor);
        long accepted = destination.insert(resource, available, Action.SIMULATE, actor);
        if (accepted <= 0) {
            return false;
        }
        long taken = root.extract(resource, accepted, Action.EXECUTE, actor);
        destination.insert(resource, taken, Action.EXECUTE, actor);
        return taken > 0;
    }

    @Override
    public boolean insert(ResourceKey resource, GridInsertMode insertMode, ExtractableStorage source) {
        long amount = insertMode == GridInsertMode.SINGLE_RESOURCE ? singleAmount : maxAmount.applyAsLong(resource);
        long available = source.extract(resource, amount, Action.SIMULATE, actor);
        long accepted = root.insert(resource, available, Action.SIMULATE, actor);
        if (accepted <= 0) {
            return false;
        }
        long taken = source.extract(resource, accepted, Action.EXECUTE, actor);
        root.insert(resource, taken, Action.EXECUTE, actor);
        return taken > 0;
    }
}
