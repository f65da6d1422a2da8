// Stand-in for Refined Storage's StorageTransferMode: the direction of a storage transfer.
package com.refinedmods.refinedstorage.api.network.impl.node.storagetransfer;

public enum StorageTransferMode {
    INSERT_INTO_NETWORK,
    EXTRACT_FROM_NETWORK
}
