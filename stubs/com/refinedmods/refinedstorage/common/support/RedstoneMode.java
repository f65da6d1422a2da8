// Stand-in for Refined Storage's RedstoneMode: whether a block works regardless of, with, or without a redstone signal.
package com.refinedmods.refinedstorage.common.support;

public enum RedstoneMode {
    IGNORE,
    HIGH,
    LOW;

    public boolean isActive(boolean powered) {
        return switch (this) {
            case IGNORE -> true;
            case HIGH -> powered;
            case LOW -> !powered;
        };
    }
}
