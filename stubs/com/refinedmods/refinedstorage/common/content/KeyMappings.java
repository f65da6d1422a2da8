// Stand-in for Refined Storage's key mappings: the crafting grid clear keys (unset unless a client assigns them).
package com.refinedmods.refinedstorage.common.content;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;

public final class KeyMappings {
    public static final KeyMappings INSTANCE = new KeyMappings();

    @Nullable
    private KeyMapping clearCraftingGridMatrixToInventory;
    @Nullable
    private KeyMapping clearCraftingGridMatrixToNetwork;

    private KeyMappings() {
    }

    @Nullable
    public KeyMapping getClearCraftingGridMatrixToInventory() {
        // There is no setter for this key here, so it stays null, unlike Refined Storage, where
        // the client sets both clear keys.
        return clearCraftingGridMatrixToInventory;
    }

    @Nullable
    public KeyMapping getClearCraftingGridMatrixToNetwork() {
        return clearCraftingGridMatrixToNetwork;
    }

    public void setClearCraftingGridMatrixToNetwork(@Nullable KeyMapping keyMapping) {
        this.clearCraftingGridMatrixToNetwork = keyMapping;
    }
}
