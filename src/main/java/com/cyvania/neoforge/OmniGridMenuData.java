/*
 * Record holding what the client needs to open the grid menu: grid data, stored and capacity
 * energy, Omni command data and an optional slot reference. STREAM_CODEC writes the fields in the
 * order listed and reads them back into the canonical constructor, so that order must stay matched
 * on both sides.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.api.support.slotreference.SlotReference;
import com.refinedmods.refinedstorage.common.api.support.slotreference.SlotReferenceFactory;
import com.refinedmods.refinedstorage.common.grid.GridData;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

@SuppressWarnings("ConstantConditions")
public record OmniGridMenuData(GridData gridData, long stored, long capacity, OmniCommandData data,
                               Optional<SlotReference> slotReference) {
    /**
     * VAR_LONG lets small energy numbers take fewer bytes. The optional codec writes a presence
     * flag before any slot reference.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OmniGridMenuData> STREAM_CODEC = StreamCodec.composite(
            GridData.STREAM_CODEC,
            OmniGridMenuData::gridData,
            ByteBufCodecs.VAR_LONG,
            OmniGridMenuData::stored,
            ByteBufCodecs.VAR_LONG,
            OmniGridMenuData::capacity,
            AbstractModInitializer.OMNI_STREAM_CODEC,
            OmniGridMenuData::data,
            ByteBufCodecs.optional(SlotReferenceFactory.STREAM_CODEC),
            OmniGridMenuData::slotReference,
            OmniGridMenuData::new
    );
}
