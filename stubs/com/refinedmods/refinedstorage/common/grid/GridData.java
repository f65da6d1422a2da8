// Stand-in for Refined Storage's GridData: the grid's active flag and resources, sent to the client menu.
package com.refinedmods.refinedstorage.common.grid;

import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.storage.TrackedResourceAmount;
import com.refinedmods.refinedstorage.common.api.storage.PlayerActor;
import com.refinedmods.refinedstorage.common.api.support.resource.PlatformResourceKey;
import com.refinedmods.refinedstorage.common.support.resource.ResourceCodecs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record GridData(boolean active, List<ResourceAmount> resources) {
    public static final StreamCodec<RegistryFriendlyByteBuf, GridData> STREAM_CODEC = StreamCodec.of(
            (buf, data) -> {
                buf.writeBoolean(data.active());
                buf.writeVarInt(data.resources().size());
                for (ResourceAmount amount : data.resources()) {
                    ResourceCodecs.STREAM_CODEC.encode(buf, (PlatformResourceKey) amount.resource());
                    buf.writeLong(amount.amount());
                }
            },
            buf -> {
                boolean active = buf.readBoolean();
                int size = buf.readVarInt();
                List<ResourceAmount> resources = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    resources.add(new ResourceAmount(ResourceCodecs.STREAM_CODEC.decode(buf), buf.readLong()));
                }
                return new GridData(active, resources);
            });

    public static GridData of(CraftingGrid grid) {
        List<ResourceAmount> resources = new ArrayList<>();
        for (TrackedResourceAmount tracked : grid.getResources(PlayerActor.class)) {
            resources.add(tracked.resourceAmount());
        }
        return new GridData(grid.isGridActive(), resources);
    }
}
