// Stand-in for Refined Storage's Network: a set of nodes sharing components (energy, storage).
package com.refinedmods.refinedstorage.api.network;

public interface Network {
    <T> T getComponent(Class<T> componentType);
}
