// Stand-in for Refined Storage's ClientProperty: a menu property value held on the client.
package com.refinedmods.refinedstorage.common.support.containermenu;

public class ClientProperty<T> implements Property<T> {
    private final PropertyType<T> type;
    private T value;

    public ClientProperty(PropertyType<T> type, T defaultValue) {
        this.type = type;
        this.value = defaultValue;
    }

    @Override
    public PropertyType<T> getType() {
        return type;
    }

    @Override
    public T getValue() {
        return value;
    }

    @Override
    public void setValue(T value) {
        this.value = value;
    }
}
