// Stand-in for Refined Storage's PacketHandler: handles a received payload with its context.
package com.refinedmods.refinedstorage.common.support.packet;

@FunctionalInterface
public interface PacketHandler<T> {
    void handle(T packet, PacketContext ctx);
}
