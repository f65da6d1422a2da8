// Stand-in for NeoForge's RegisterCapabilitiesEvent: stores providers in the capabilities themselves.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability,
            BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        // A second provider replaces the first, unlike NeoForge, which queries both in order.
        capability.providers.put(type, provider);
    }

    public <T, C> void registerItem(ItemCapability<T, C> capability,
            ICapabilityProvider<ItemStack, C, T> provider, ItemLike... items) {
        for (ItemLike item : items) {
            capability.providers.put(item.asItem(), provider);
        }
    }
}
