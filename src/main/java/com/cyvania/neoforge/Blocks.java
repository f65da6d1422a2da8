package com.cyvania.neoforge;

import java.util.Objects;
import java.util.function.Supplier;

import javax.annotation.Nullable;

/**
 * Holder for the grid block supplier. getOmniGrid throws NullPointerException until
 * setCyvaNiaBlock has run.
 */
public final class Blocks {
    public static final Blocks INSTANCE = new Blocks();

    @Nullable
    private Supplier<OmniGridBlock> cyvaNia;

    public OmniGridBlock getOmniGrid() {
        return Objects.requireNonNull(cyvaNia).get();
    }

    public void setCyvaNiaBlock(Supplier<OmniGridBlock> supplier) {
        cyvaNia = supplier;
    }

    private Blocks() {
    }
}
