/*
 * Five states, from available to missing but partly or fully autocraftable.
 */
package com.cyvania.neoforge;

enum TransferType {
    AVAILABLE,
    MISSING,
    AUTOCRAFTABLE,
    MISSING_BUT_SOME_AUTOCRAFTABLE,
    MISSING_BUT_ALL_AUTOCRAFTABLE
}
