/*
 * Singleton holding the supplier for the grid's loot item function type, filled in by registration
 * code before any lookup.
 */
package com.cyvania.neoforge;

import java.util.Objects;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;

public final class LootFunctions {
    public static final LootFunctions INSTANCE = new LootFunctions();

    @Nullable
    private Supplier<LootItemFunctionType<OmniGridLootItemFunction>> cyvaNia;

    private LootFunctions() {
    }

    /**
     * Throws NullPointerException until setCyvaNiaLoot has run. The supplier is
     * resolved on every call.
     */
    public LootItemFunctionType<OmniGridLootItemFunction> getCyvaNiaLoot() {
        return Objects.requireNonNull(cyvaNia).get();
    }

    /**
     * Overwrites any earlier supplier without checking.
     */
    public void setCyvaNiaLoot(final Supplier<LootItemFunctionType<OmniGridLootItemFunction>> supplier) {
        this.cyvaNia = supplier;
    }
}
