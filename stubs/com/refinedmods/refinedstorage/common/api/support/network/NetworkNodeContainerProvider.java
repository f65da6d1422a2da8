// Stand-in for Refined Storage's NetworkNodeContainerProvider: gives access to a block entity's network node.
package com.refinedmods.refinedstorage.common.api.support.network;

import com.refinedmods.refinedstorage.api.network.impl.node.AbstractNetworkNode;

public interface NetworkNodeContainerProvider {
    AbstractNetworkNode getNode();
}
