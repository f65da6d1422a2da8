// Stand-in for Refined Storage's ResourceCodecs: NBT/JSON and network codecs of item and fluid resources.
package com.refinedmods.refinedstorage.common.support.resource;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.refinedmods.refinedstorage.common.api.support.resource.PlatformResourceKey;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * Encodes a FluidResource as "fluid" and any other key as "item", and carries item resources as a
 * one-item ItemStack; the stream form writes a boolean flag, then either the fluid's registry id
 * and patch or that stack.
 */
public final class ResourceCodecs {
    private static final MapCodec<ItemResource> ITEM_CODEC = ItemStack.CODEC.fieldOf("stack")
            .xmap(ItemResource::ofItemStack, ItemResource::toItemStack);
    private static final MapCodec<FluidResource> FLUID_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BuiltInRegistries.FLUID.byNameCodec().fieldOf("fluid").forGetter(FluidResource::fluid),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY)
                    .forGetter(FluidResource::components)
    ).apply(i, FluidResource::new));

    public static final Codec<PlatformResourceKey> CODEC = Codec.STRING.dispatch("type",
            key -> key instanceof FluidResource ? "fluid" : "item",
            type -> type.equals("fluid") ? FLUID_CODEC : ITEM_CODEC);

    public static final StreamCodec<RegistryFriendlyByteBuf, PlatformResourceKey> STREAM_CODEC = StreamCodec.of(
            (buf, key) -> {
                if (key instanceof FluidResource fluid) {
                    buf.writeBoolean(true);
                    buf.writeUtf(BuiltInRegistries.FLUID.getKey(fluid.fluid()).toString());
                    DataComponentPatch.STREAM_CODEC.encode(buf, fluid.components());
                } else {
                    buf.writeBoolean(false);
                    ItemStack.STREAM_CODEC.encode(buf, ((ItemResource) key).toItemStack());
                }
            },
            buf -> buf.readBoolean()
                    ? new FluidResource(BuiltInRegistries.FLUID.get(net.minecraft.resources.ResourceLocation.parse(buf.readUtf())),
                            DataComponentPatch.STREAM_CODEC.decode(buf))
                    : ItemResource.ofItemStack(ItemStack.STREAM_CODEC.decode(buf)));

    private ResourceCodecs() {
    }
}
