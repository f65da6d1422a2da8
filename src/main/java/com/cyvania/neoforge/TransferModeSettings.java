/*
 * Converts between the integer transfer-mode codes 0 and 1 and StorageTransferMode, in both
 * directions.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.api.network.impl.node.storagetransfer.StorageTransferMode;

class TransferModeSettings {

    private static final int INSERT_INTO_NETWORK = 0;
    private static final int EXTRACT_FROM_NETWORK = 1;

    private TransferModeSettings() {
    }

    static StorageTransferMode getTransferMode(int transferMode) {
        // Any code other than 1, including unknown ones, falls back to INSERT_INTO_NETWORK.
        if (transferMode == EXTRACT_FROM_NETWORK) {
            return StorageTransferMode.EXTRACT_FROM_NETWORK;
        }
        return StorageTransferMode.INSERT_INTO_NETWORK;
    }

    static int getTransferMode(StorageTransferMode transferMode) {
        // The switch has no default, so adding a new StorageTransferMode constant stops this from
        // compiling until a case is added.
        return switch (transferMode) {
            case INSERT_INTO_NETWORK -> INSERT_INTO_NETWORK;
            case EXTRACT_FROM_NETWORK -> EXTRACT_FROM_NETWORK;
        };
    }
}
