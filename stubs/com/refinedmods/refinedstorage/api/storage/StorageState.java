// Stand-in for Refined Storage's StorageState: how full a storage is, as shown on disk LEDs.
package com.refinedmods.refinedstorage.api.storage;

public enum StorageState {
    NONE,
    INACTIVE,
    NORMAL,
    NEAR_CAPACITY,
    FULL
}
