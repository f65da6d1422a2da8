// Stand-in for Refined Storage's AbstractNetworkNode: a node with its network and active flag.
package com.refinedmods.refinedstorage.api.network.impl.node;

import com.refinedmods.refinedstorage.api.network.Network;

import javax.annotation.Nullable;

public abstract class AbstractNetworkNode {
    @Nullable
    protected Network network;
    private boolean active;

    @Nullable
    public Network getNetwork() {
        return network;
    }

    public void setNetwork(@Nullable Network network) {
        this.network = network;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        if (this.active != active) {
            this.active = active;
            onActiveChanged(active);
        }
    }

    protected void onActiveChanged(boolean newActive) {
    }

    public abstract long getEnergyUsage();
}
