// Stand-in for Refined Storage's PropertyTypes: the redstone mode menu property.
package com.refinedmods.refinedstorage.common.support.containermenu;

import com.refinedmods.refinedstorage.common.support.RedstoneMode;
import com.refinedmods.refinedstorage.common.support.RedstoneModeSettings;
import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

public final class PropertyTypes {
    /**
     * This is the only type here; the real class defines several more.
     */
    public static final PropertyType<RedstoneMode> REDSTONE_MODE = new PropertyType<>(
            IdentifierUtil.createIdentifier("redstone_mode"), RedstoneModeSettings::getRedstoneMode,
            RedstoneModeSettings::getRedstoneMode);

    private PropertyTypes() {
    }
}
