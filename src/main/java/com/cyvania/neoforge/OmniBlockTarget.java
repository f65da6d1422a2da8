/*
 * Holds an immutable item, block position and direction, and converts it to and from three
 * formats: a network stream, a named-field data codec and a compact NBT compound. CODEC and the
 * manual fromNetwork/toNetwork pair write the same three values in the same order: registry item,
 * position, then direction as a variable-length int. Either side can therefore read what the other
 * wrote. The data codec and fromNbt both look items up by registry id and throw
 * IllegalArgumentException when the id is not registered.
 */
package com.cyvania.neoforge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class OmniBlockTarget {
    private final Item target;
    private final BlockPos position;
    private final Direction direction;

    public OmniBlockTarget(Item target, BlockPos position, Direction direction) {
        this.target = target;
        this.position = position;
        this.direction = direction;
    }

    public Item getTarget() {
        return target;
    }

    public BlockPos getPosition() {
        return position;
    }

    public Direction getDirection() {
        return direction;
    }

    // -------------------------
    // StreamCodec
    // -------------------------
    public static final StreamCodec<RegistryFriendlyByteBuf, OmniBlockTarget> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.registry(BuiltInRegistries.ITEM.key()),
                    OmniBlockTarget::getTarget,
                    BlockPos.STREAM_CODEC,
                    OmniBlockTarget::getPosition,
                    ByteBufCodecs.VAR_INT.map(Direction::from3DDataValue, Direction::get3DDataValue),
                    OmniBlockTarget::getDirection,
                    OmniBlockTarget::new
            );

    // -------------------------
    // Manual decode
    // -------------------------
    public static OmniBlockTarget fromNetwork(RegistryFriendlyByteBuf buf) {
        // Must read in exactly the order toNetwork writes. A change to one needs the matching
        // change in the other and in CODEC.
        Item target = ByteBufCodecs.registry(BuiltInRegistries.ITEM.key()).decode(buf);
        BlockPos pos = BlockPos.STREAM_CODEC.decode(buf);
        // The int is the direction's 3D data value, so 0 decodes to DOWN and 1 to UP.
        Direction dir = ByteBufCodecs.VAR_INT.map(Direction::from3DDataValue, Direction::get3DDataValue).decode(buf);
        return new OmniBlockTarget(target, pos, dir);
    }

    // -------------------------
    // Manual encode
    // -------------------------
    public void toNetwork(RegistryFriendlyByteBuf buf) {
        ByteBufCodecs.registry(BuiltInRegistries.ITEM.key()).encode(buf, target);
        BlockPos.STREAM_CODEC.encode(buf, position);
        ByteBufCodecs.VAR_INT.map(Direction::from3DDataValue, Direction::get3DDataValue).encode(buf, direction);
    }

    /**
     * Stores the item as its registry id under "target", the position under "pos" and the
     * direction's 3D data value under "dir". An unknown id makes the mapping function throw
     * IllegalArgumentException.
     */
    public static final Codec<OmniBlockTarget> OMNI_BLOCK_CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    // target as ResourceLocation -> Item
                    ResourceLocation.CODEC.fieldOf("target")
                            .xmap(
                                    rl -> BuiltInRegistries.ITEM.getOptional(rl)
                                            .orElseThrow(() -> new IllegalArgumentException("Unknown item: " + rl)),
                                    BuiltInRegistries.ITEM::getKey
                            )
                            .forGetter(OmniBlockTarget::getTarget),

                    // BlockPos codec
                    BlockPos.CODEC.fieldOf("pos").forGetter(OmniBlockTarget::getPosition),

                    // Direction as int
                    Codec.INT.xmap(Direction::from3DDataValue, Direction::get3DDataValue)
                            .fieldOf("dir")
                            .forGetter(OmniBlockTarget::getDirection)
            ).apply(instance, OmniBlockTarget::new)
    );

    // -------------------------
    // NBT
    // -------------------------
    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        // The keys match OMNI_BLOCK_CODEC's field names. However, the position is stored as one
        // packed long here, while the codec uses BlockPos.CODEC, so the two encodings of "pos"
        // differ.
        tag.putString("target", BuiltInRegistries.ITEM.getKey(target).toString());
        // asLong packs x, y and z into a single long, and BlockPos.of in fromNbt unpacks it.
        tag.putLong("pos", position.asLong());
        tag.putInt("dir", direction.get3DDataValue());
        return tag;
    }

    public static OmniBlockTarget fromNbt(CompoundTag tag) {
        // An id that does not resolve to a registered item throws IllegalArgumentException naming
        // the raw stored string.
        Item target = BuiltInRegistries.ITEM.getOptional(ResourceLocation.tryParse(tag.getString("target")))
                .orElseThrow(() -> new IllegalArgumentException("Unknown item: " + tag.getString("target")));
        BlockPos pos = BlockPos.of(tag.getLong("pos"));
        // A missing "dir" key reads as 0, which gives DOWN.
        Direction dir = Direction.from3DDataValue(tag.getInt("dir"));
        return new OmniBlockTarget(target, pos, dir);
    }
}
