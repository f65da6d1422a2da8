/*
 * Singleton holder for the mod's items. Registration code stores a supplier through each setter,
 * and each getter resolves its supplier on every call. A getter throws NullPointerException until
 * its setter has run, so all setters must run during registration before any getter is used.
 */
package com.cyvania.neoforge;

import java.util.Objects;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.world.item.Item;

public final class Items {
    /**
     * The only instance, since the constructor is private.
     */
    public static final Items INSTANCE = new Items();

    @Nullable
    private Supplier<OmniGridBlockItem> cyvaNia;

    @Nullable
    private Supplier<OmniGridBlockItem> creativeCyvaNia;

    @Nullable private Supplier<Item> omniUpgrade;
    @Nullable private Supplier<Item> omniDeco;
    @Nullable private Supplier<Item> omniAssem;
    @Nullable private Supplier<Item> omniEnergy;

    private Items() {
    }

    /**
     * Backed by the cyvaNia field, which setOmniGrid fills.
     */
    public OmniGridBlockItem getOmniGrid() {
        // requireNonNull fails at once when the supplier is unset, instead of failing later on a
        // null item.
        return Objects.requireNonNull(cyvaNia).get();
    }

    public void setOmniGrid(final Supplier<OmniGridBlockItem> supplier) {
        this.cyvaNia = supplier;
    }

    public OmniGridBlockItem getCreativeCyvaNia() {
        return Objects.requireNonNull(creativeCyvaNia).get();
    }

    public void setCreativeCyvaNia(final Supplier<OmniGridBlockItem> supplier) {
        this.creativeCyvaNia = supplier;
    }

    public void setOmniEnergy(final Supplier<Item> supplier) {
        this.omniEnergy = supplier;
    }

    public Item getOmniEnergy() {
        return Objects.requireNonNull(omniEnergy).get();
    }


    public void setOmniDeco(final Supplier<Item> supplier) {
        this.omniDeco = supplier;
    }

    public Item getOmniDeco() {
        return Objects.requireNonNull(omniDeco).get();
    }

    public void setOmniUpgrade(final Supplier<Item> supplier) {
        this.omniUpgrade = supplier;
    }

    public Item getOmniUpgrade() {
        return Objects.requireNonNull(omniUpgrade).get();
    }

    public void setOmniAssem(final Supplier<Item> supplier) {
        this.omniAssem = supplier;
    }

    public Item getOmniAssem() {
        return Objects.requireNonNull(omniAssem).get();
    }
}
