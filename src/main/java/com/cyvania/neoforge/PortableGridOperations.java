/*
 * Wraps another GridOperations and charges energy for each successful transfer. Extract and insert
 * run the delegate first. Only when it reports success is the portable grid's configured extract
 * or insert cost drawn from the energy storage, executed rather than simulated, so failed
 * transfers cost nothing. The costs come from Refined Storage's own platform config, not this
 * package's Platform, and are read on every call.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.energy.EnergyStorage;
import com.refinedmods.refinedstorage.api.network.node.grid.GridExtractMode;
import com.refinedmods.refinedstorage.api.network.node.grid.GridInsertMode;
import com.refinedmods.refinedstorage.api.network.node.grid.GridOperations;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.ExtractableStorage;
import com.refinedmods.refinedstorage.api.storage.InsertableStorage;

class PortableGridOperations implements GridOperations {
    private final GridOperations delegate;
    private final EnergyStorage energyStorage;

    PortableGridOperations(GridOperations delegate, EnergyStorage energyStorage) {
        this.delegate = delegate;
        this.energyStorage = energyStorage;
    }

    @Override
    public boolean extract(ResourceKey resource, GridExtractMode extractMode, InsertableStorage destination) {
        // The return value of the energy draw is not used, so the result depends only on the
        // delegate.
        if (delegate.extract(resource, extractMode, destination)) {
            energyStorage.extract(
                    com.refinedmods.refinedstorage.common.Platform.INSTANCE.getConfig().getPortableGrid()
                            .getExtractEnergyUsage(),
                    Action.EXECUTE
            );
            return true;
        }
        return false;
    }

    @Override
    public boolean insert(ResourceKey resource, GridInsertMode insertMode, ExtractableStorage source) {
        // Same pattern as extract, but charging the insert cost.
        if (delegate.insert(resource, insertMode, source)) {
            energyStorage.extract(
                    com.refinedmods.refinedstorage.common.Platform.INSTANCE.getConfig().getPortableGrid()
                            .getInsertEnergyUsage(),
                    Action.EXECUTE
            );
            return true;
        }
        return false;
    }
}
