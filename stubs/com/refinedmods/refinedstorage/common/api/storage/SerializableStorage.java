// Stand-in for Refined Storage's SerializableStorage: a storage with a capacity kept in the storage repository (a disk's contents).
package com.refinedmods.refinedstorage.common.api.storage;

import com.refinedmods.refinedstorage.api.storage.limited.LimitedStorage;

public interface SerializableStorage extends LimitedStorage {
}
