// Stand-in for Refined Storage's menu Property: a typed value a menu exposes (e.g. redstone mode).
package com.refinedmods.refinedstorage.common.support.containermenu;

public interface Property<T> {
    PropertyType<T> getType();

    T getValue();

    void setValue(T value);
}
