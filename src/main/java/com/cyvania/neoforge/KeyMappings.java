/*
 * Singleton holding the key mapping that opens the grid; the client sets it once through
 * setOpenCyvaNia and it is read elsewhere.
 */
package com.cyvania.neoforge;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;

public final class KeyMappings {
    public static final KeyMappings INSTANCE = new KeyMappings();

    @Nullable
    private KeyMapping openCyvaNia;

    private KeyMappings() {
    }

    public void setOpenCyvaNia(final KeyMapping keyMapping) {
        this.openCyvaNia = keyMapping;
    }

    /**
     * Stays null until setOpenCyvaNia runs, so callers must check.
     */
    @Nullable
    public KeyMapping getOpenCyvaNia() {
        return openCyvaNia;
    }
}
