// Stand-in for Minecraft's DataComponents: the vanilla component types the mod names, registered under minecraft:.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;

public class DataComponents {
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
            DataComponentType.<Component>builder().persistent(ComponentSerialization.CODEC).networkSynchronized(ComponentSerialization.STREAM_CODEC));
    public static final DataComponentType<CustomModelData> CUSTOM_MODEL_DATA = register("custom_model_data",
            DataComponentType.<CustomModelData>builder().persistent(Codec.INT.xmap(CustomModelData::new, CustomModelData::value))
                    .networkSynchronized(ByteBufCodecs.VAR_INT.map(CustomModelData::new, CustomModelData::value)));
    public static final DataComponentType<CustomData> BLOCK_ENTITY_DATA = register("block_entity_data",
            DataComponentType.<CustomData>builder().persistent(CompoundTag.CODEC.xmap(CustomData::of, CustomData::copyTag))
                    .networkSynchronized(ByteBufCodecs.COMPOUND_TAG.map(CustomData::of, CustomData::copyTag)));
    public static final DataComponentType<Integer> DAMAGE = register("damage",
            DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    // Kinds the mod only tests for and removes; their values are not modelled.
    public static final DataComponentType<Object> LORE = register("lore", DataComponentType.builder());
    /**
     * Like LORE above, these types get neither codec here, so isTransient is true and
     * DataComponentPatch's codec and stream codec drop them; in Minecraft each carries both.
     */
    public static final DataComponentType<Object> ENCHANTMENTS = register("enchantments", DataComponentType.builder());
    public static final DataComponentType<Object> STORED_ENCHANTMENTS = register("stored_enchantments", DataComponentType.builder());
    public static final DataComponentType<Object> POTION_CONTENTS = register("potion_contents", DataComponentType.builder());
    public static final DataComponentType<Object> ATTRIBUTE_MODIFIERS = register("attribute_modifiers", DataComponentType.builder());
    public static final DataComponentType<Object> CONTAINER = register("container", DataComponentType.builder());

    private static <T> DataComponentType<T> register(String name, DataComponentType.Builder<T> builder) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name), builder.build());
    }
}
