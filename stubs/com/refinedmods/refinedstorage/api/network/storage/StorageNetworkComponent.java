// Stand-in for Refined Storage's StorageNetworkComponent: a network's root storage.
package com.refinedmods.refinedstorage.api.network.storage;

import com.refinedmods.refinedstorage.api.storage.root.RootStorage;

public interface StorageNetworkComponent extends RootStorage {
}
