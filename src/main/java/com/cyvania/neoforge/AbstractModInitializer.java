/*
 * Shared registration for the mod's content. Each protected method takes a RegistryCallback,
 * registers entries under ids, and stores the returned suppliers in singleton holders
 * (BlockEntities, LootFunctions, DataComponents, Blocks) for other code to read. The static stream
 * codecs call each type's own toNetwork and fromNetwork methods, and they back the
 * network-synchronised data components. The block entity type supplier calls
 * Blocks.INSTANCE.getOmniGrid(), so the block supplier from registerBlocks must be stored before
 * that type is resolved.
 */
package com.cyvania.neoforge;

import com.mojang.serialization.MapCodec;
import com.refinedmods.refinedstorage.common.content.RegistryCallback;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;

public abstract class AbstractModInitializer {
    /**
     * StreamCodec.of takes an encoder of (buffer, value) and a decoder, so the lambda swaps the
     * order to call value.toNetwork(buf).
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OmniCommandData> OMNI_STREAM_CODEC =
            StreamCodec.of((buf, value) -> value.toNetwork(buf), OmniCommandData::fromNetwork);
    public static final StreamCodec<RegistryFriendlyByteBuf, OmniCommand> OMNI_COMMAND_STREAM_CODEC =
            StreamCodec.of((buf, value) -> value.toNetwork(buf), OmniCommand::fromNetwork);
    public static final StreamCodec<RegistryFriendlyByteBuf, OmniBlockTarget> OMNI_BLOCK_STREAM_CODEC =
            StreamCodec.of((buf, value) -> value.toNetwork(buf), OmniBlockTarget::fromNetwork);

    protected final void registerItems(final RegistryCallback<Item> callback) {
        // No items implemented currently
    }

    protected final void registerBlockEntities(final RegistryCallback<BlockEntityType<?>> callback,
                                               final BlockEntityTypeFactory typeFactory,
                                               final BlockEntityProviders providers) {
        // getOmniGrid runs inside the supplier, when the registry resolves it. At that point it
        // throws NullPointerException if setCyvaNiaBlock has not yet run.
        BlockEntities.INSTANCE.setCyvaNia(callback.register(ContentIds.OMNI_GRID, () ->
                typeFactory.create(providers.cyvaNia(), Blocks.INSTANCE.getOmniGrid())));

    }

    protected final void registerLootFunctions(final RegistryCallback<LootItemFunctionType<?>> callback) {
        // MapCodec.unit stores no fields and always decodes to this same function instance, so the
        // loot function carries no serialized parameters.
        LootFunctions.INSTANCE.setCyvaNiaLoot(callback.register(ContentIds.OMNI_GRID, () ->
                new LootItemFunctionType<>(MapCodec.unit(new OmniGridLootItemFunction()))));
    }

    protected final void registerDataComponents(final RegistryCallback<DataComponentType<?>> callback) {
        // Each component is persistent, so it is saved with the item through its codec, and
        // network-synchronised through the matching stream codec above. The three ids come from
        // PCGIdentifierUtil.OmniIdentifier.
        DataComponents.INSTANCE.setOmniData(callback.register(PCGIdentifierUtil.OmniIdentifier("omni_command_data"), () -> DataComponentType.<OmniCommandData>builder().persistent(OmniCommandData.OMNI_CODEC).networkSynchronized(OMNI_STREAM_CODEC).build()));
        DataComponents.INSTANCE.setOmni(callback.register(PCGIdentifierUtil.OmniIdentifier("omni_command"), () -> DataComponentType.<OmniCommand>builder().persistent(OmniCommand.COMMAND_CODEC).networkSynchronized(OMNI_COMMAND_STREAM_CODEC).build()));
        DataComponents.INSTANCE.setLink(callback.register(PCGIdentifierUtil.OmniIdentifier("omni_block"), () -> DataComponentType.<OmniBlockTarget>builder().persistent(OmniBlockTarget.OMNI_BLOCK_CODEC).networkSynchronized(OMNI_BLOCK_STREAM_CODEC).build()));
    }

    /**
     * The block, block entity type and loot function all use ContentIds.OMNI_GRID, each in its own
     * registry.
     */
    protected final void registerBlocks(final RegistryCallback<Block> callback, final BlockEntityProviders blockEntityProviders) {
        // The block is created with the NORMAL type and the cyvaNia provider slot, the same slot
        // registerBlockEntities reads.
        Blocks.INSTANCE.setCyvaNiaBlock(
                callback.register(ContentIds.OMNI_GRID, () ->
                new OmniGridBlock(CyvaNiaType.NORMAL, blockEntityProviders.cyvaNia())));
    }
}
