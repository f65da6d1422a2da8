// Stand-in for Refined Storage's NeoForge API: the block capability of network node container providers.
package com.refinedmods.refinedstorage.neoforge.api;

import com.refinedmods.refinedstorage.common.api.support.network.NetworkNodeContainerProvider;
import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.capabilities.BlockCapability;

/**
 * Holds a single sided block capability, keyed by direction, under the id
 * refinedstorage:network_node_container_provider.
 */
public final class RefinedStorageNeoForgeApi {
    public static final RefinedStorageNeoForgeApi INSTANCE = new RefinedStorageNeoForgeApi();

    private final BlockCapability<NetworkNodeContainerProvider, Direction> networkNodeContainerProviderCapability =
            BlockCapability.createSided(IdentifierUtil.createIdentifier("network_node_container_provider"),
                    NetworkNodeContainerProvider.class);

    private RefinedStorageNeoForgeApi() {
    }

    public BlockCapability<NetworkNodeContainerProvider, Direction> getNetworkNodeContainerProviderCapability() {
        return networkNodeContainerProviderCapability;
    }
}
