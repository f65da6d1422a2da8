// Stand-in for Refined Storage's data component types: the storage reference (disk UUID), registered as refinedstorage:storage_reference.
package com.refinedmods.refinedstorage.common.content;

import com.mojang.serialization.Codec;
import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import io.netty.buffer.ByteBuf;
import java.util.UUID;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.StreamCodec;

public final class DataComponents {
    public static final DataComponents INSTANCE = new DataComponents();

    /**
     * Registered as soon as INSTANCE is built, not handed over later from Refined Storage's
     * registration at mod setup.
     */
    private final DataComponentType<UUID> storageReference = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            IdentifierUtil.createIdentifier("storage_reference"),
            DataComponentType.<UUID>builder()
                    .persistent(Codec.STRING.xmap(UUID::fromString, UUID::toString))
                    .networkSynchronized(StreamCodec.<ByteBuf, UUID>of(
                            (buf, id) -> buf.writeLong(id.getMostSignificantBits()).writeLong(id.getLeastSignificantBits()),
                            buf -> new UUID(buf.readLong(), buf.readLong())))
                    .build());

    private DataComponents() {
    }

    public DataComponentType<UUID> getStorageReference() {
        return storageReference;
    }
}
