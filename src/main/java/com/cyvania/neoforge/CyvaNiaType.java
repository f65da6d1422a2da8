/*
 * Enum with two constants, NORMAL and CREATIVE, in that ordinal order.
 */
package com.cyvania.neoforge;

public enum CyvaNiaType {
    NORMAL,
    CREATIVE;
}
