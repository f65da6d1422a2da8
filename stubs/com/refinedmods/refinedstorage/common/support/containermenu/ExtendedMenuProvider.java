// Stand-in for Refined Storage's ExtendedMenuProvider: a menu provider that also sends menu data to the client.
package com.refinedmods.refinedstorage.common.support.containermenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamEncoder;
import net.minecraft.world.MenuProvider;

public interface ExtendedMenuProvider<T> extends MenuProvider {
    T getMenuData();

    StreamEncoder<RegistryFriendlyByteBuf, T> getMenuCodec();
}
