// Stand-in for Refined Storage's SlotReferenceFactory: the stream codec of (inventory) slot references.
package com.refinedmods.refinedstorage.common.api.support.slotreference;

import com.refinedmods.refinedstorage.common.support.slotreference.InventorySlotReference;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class SlotReferenceFactory {
    /**
     * Encodes just an inventory slot index; Refined Storage also encodes which factory made the
     * reference.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SlotReference> STREAM_CODEC = StreamCodec.of(
            (buf, ref) -> buf.writeVarInt(((InventorySlotReference) ref).slotIndex()),
            buf -> new InventorySlotReference(buf.readVarInt()));

    private SlotReferenceFactory() {
    }
}
