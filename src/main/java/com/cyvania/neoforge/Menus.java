/*
 * Keeps the item-opened and block-opened container menu types as suppliers in one shared instance.
 * Each setter must be called before its getter, or requireNonNull throws a NullPointerException.
 */
package com.cyvania.neoforge;

import java.util.Objects;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.world.inventory.MenuType;

public final class Menus {
    public static final Menus INSTANCE = new Menus();

    @Nullable
    private Supplier<MenuType<OmniGridItemContainerMenu>> cyvaNiaItem;
    @Nullable
    private Supplier<MenuType<OmniGridBlockContainerMenu>> cyvaNiaBlock;

    private Menus() {
    }

    public void setCyvaNiaItem(final Supplier<MenuType<OmniGridItemContainerMenu>> cyvaNiaItem) {
        this.cyvaNiaItem = cyvaNiaItem;
    }

    public MenuType<OmniGridItemContainerMenu> getCyvaNiaItem() {
        // Calls the supplier on every get, so the menu type is resolved at call time rather than
        // when the setter ran.
        return Objects.requireNonNull(cyvaNiaItem).get();
    }

    public void setCyvaNiaBlock(final Supplier<MenuType<OmniGridBlockContainerMenu>> cyvaNiaBlock) {
        this.cyvaNiaBlock = cyvaNiaBlock;
    }

    public MenuType<OmniGridBlockContainerMenu> getCyvaNiaBlock() {
        return Objects.requireNonNull(cyvaNiaBlock).get();
    }
}
