/*
 * Holds the config supplier in a static field. getConfig throws a NullPointerException with
 * "Config isn't loaded yet" until setConfigProvider runs, and it asks the supplier again on every
 * call.
 */
package com.cyvania.neoforge;

import java.util.Objects;
import java.util.function.Supplier;

import javax.annotation.Nullable;

public final class Platform {
    @Nullable
    private static Supplier<Config> configProvider = null;

    private Platform() {
    }

    public static void setConfigProvider(Supplier<Config> provider) {
        configProvider = provider;
    }

    public static Config getConfig() {
        return Objects.requireNonNull(configProvider, "Config isn't loaded yet").get();
    }
}
