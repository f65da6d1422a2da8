// Stand-in for Refined Storage's ServerProperty: a menu property read from and written to its owner, dirty until synced.
package com.refinedmods.refinedstorage.common.support.containermenu;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class ServerProperty<T> implements Property<T> {
    private final PropertyType<T> type;
    private final Supplier<T> getter;
    private final Consumer<T> setter;
    private T oldValue;

    public ServerProperty(PropertyType<T> type, Supplier<T> getter, Consumer<T> setter) {
        this.type = type;
        this.getter = getter;
        this.setter = setter;
    }

    @Override
    public PropertyType<T> getType() {
        return type;
    }

    @Override
    public T getValue() {
        return getter.get();
    }

    @Override
    public void setValue(T value) {
        setter.accept(value);
    }

    // True once for each value not yet synced to the client.
    public boolean isDirty() {
        T newValue = getter.get();
        boolean dirty = !Objects.equals(oldValue, newValue);
        oldValue = newValue;
        return dirty;
    }
}
