// Stand-in for Refined Storage's RedstoneModeSettings: redstone modes to and from saved integers.
package com.refinedmods.refinedstorage.common.support;

public final class RedstoneModeSettings {
    private RedstoneModeSettings() {
    }

    public static RedstoneMode getRedstoneMode(int id) {
        return id >= 0 && id < RedstoneMode.values().length ? RedstoneMode.values()[id] : RedstoneMode.IGNORE;
    }

    public static int getRedstoneMode(RedstoneMode mode) {
        return mode.ordinal();
    }
}
