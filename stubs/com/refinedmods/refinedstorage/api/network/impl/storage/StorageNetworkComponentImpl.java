// Stand-in for Refined Storage's storage network component: the network's root storage.
package com.refinedmods.refinedstorage.api.network.impl.storage;

import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;
import com.refinedmods.refinedstorage.api.storage.root.RootStorageImpl;

public class StorageNetworkComponentImpl extends RootStorageImpl implements StorageNetworkComponent {
}
