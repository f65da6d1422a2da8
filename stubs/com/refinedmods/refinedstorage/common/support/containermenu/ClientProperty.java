// Stand-in for Refined Storage's ClientProperty: a menu property value held on the client; a change is sent to the server, which syncs it back.
package com.refinedmods.refinedstorage.common.support.containermenu;

import com.refinedmods.refinedstorage.common.support.packet.c2s.C2SPackets;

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
        C2SPackets.sendPropertyChange(type.id(), type.serializer().apply(value));
    }

    public void syncValue(int value) {
        this.value = type.deserializer().apply(value);
    }
}
