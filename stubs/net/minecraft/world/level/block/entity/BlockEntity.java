// Stand-in for Minecraft's BlockEntity: position, state, level, NBT save/load, update packets and components.
package net.minecraft.world.level.block.entity;

import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    protected Level level;
    protected boolean remove;
    private DataComponentMap components = DataComponentMap.EMPTY;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() { return type; }
    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public boolean isRemoved() { return remove; }
    public void setRemoved() { remove = true; }
    public void clearRemoved() { remove = false; }
    public void onLoad() { }

    @Deprecated
    public void setBlockState(BlockState state) { this.blockState = state; }

    public void setChanged() {
        if (level != null) {
            level.blockEntityChanged(worldPosition);
            if (!blockState.isAir()) level.updateNeighbourForOutputSignal(worldPosition, blockState.getBlock());
        }
    }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) { }

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) { }

    public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider provider) {
        loadAdditional(tag, provider);
        // Parses with plain NbtOps and throws on a bad entry; Minecraft parses with the provider's
        // registry context and logs failures instead of throwing.
        if (tag.contains("components")) components = DataComponentMap.CODEC.parse(net.minecraft.nbt.NbtOps.INSTANCE, tag.get("components")).getOrThrow();
    }

    public final void loadCustomOnly(CompoundTag tag, HolderLookup.Provider provider) { loadAdditional(tag, provider); }

    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, provider);
        if (!components.isEmpty()) tag.put("components", DataComponentMap.CODEC.encodeStart(net.minecraft.nbt.NbtOps.INSTANCE, components).getOrThrow());
        return tag;
    }

    public final CompoundTag saveCustomOnly(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, provider);
        return tag;
    }

    public final CompoundTag saveWithId(HolderLookup.Provider provider) {
        CompoundTag tag = saveWithoutMetadata(provider);
        tag.putString("id", BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type).toString());
        return tag;
    }

    public final CompoundTag saveWithFullMetadata(HolderLookup.Provider provider) {
        CompoundTag tag = saveWithId(provider);
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
        return tag;
    }

    public static Component parseCustomNameSafe(String json, HolderLookup.Provider provider) {
        try {
            return Component.Serializer.fromJson(json, provider);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, HolderLookup.Provider provider) {
        BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ResourceLocation.parse(tag.getString("id")));
        if (type == null) return null;
        // An unknown id gives null as in Minecraft, but an exception from create or from loading
        // propagates here, where Minecraft logs it and returns null.
        BlockEntity be = type.create(pos, state);
        if (be != null) be.loadWithComponents(tag, provider);
        return be;
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider provider) { return new CompoundTag(); }

    public Packet<ClientGamePacketListener> getUpdatePacket() { return null; }

    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet, HolderLookup.Provider provider) {
        CompoundTag tag = packet.getTag();
        if (!tag.isEmpty()) loadWithComponents(tag, provider);
    }

    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider provider) { loadWithComponents(tag, provider); }

    public DataComponentMap components() { return components; }

    protected void applyImplicitComponents(DataComponentInput input) { }

    protected void collectImplicitComponents(DataComponentMap.Builder builder) { }

    public final void applyComponentsFromItemStack(ItemStack stack) {
        DataComponentMap all = stack.getComponents();
        applyImplicitComponents(new DataComponentInput() {
            @Override
            public <T> T get(DataComponentType<T> t) { return all.get(t); }

            @Override
            public <T> T getOrDefault(DataComponentType<? extends T> t, T fallback) { return all.getOrDefault(t, fallback); }
        });
        // Stores every component of the stack, even those applyImplicitComponents read; Minecraft
        // keeps only the stack's patched components that the block entity did not consume, so they
        // are not saved twice.
        this.components = all;
    }

    public interface DataComponentInput {
        <T> T get(DataComponentType<T> type);

        <T> T getOrDefault(DataComponentType<? extends T> type, T fallback);
    }
}
