// Stand-in for Refined Storage's AbstractNetworkNodeContainerBlockEntity: a block entity holding a network node.
package com.refinedmods.refinedstorage.common.api.support.network;

import com.refinedmods.refinedstorage.api.network.impl.node.AbstractNetworkNode;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AbstractNetworkNodeContainerBlockEntity<T extends AbstractNetworkNode> extends BlockEntity {
    protected final T mainNetworkNode;
    private final NetworkNodeContainerProvider containerProvider;

    protected AbstractNetworkNodeContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, T node) {
        super(type, pos, state);
        this.mainNetworkNode = node;
        // Only exposes the node; unlike Refined Storage, nothing here connects it to a network.
        this.containerProvider = () -> mainNetworkNode;
    }

    public NetworkNodeContainerProvider getContainerProvider() {
        return containerProvider;
    }
}
