// Stand-in for Refined Storage's CoreValidations: argument checks.
package com.refinedmods.refinedstorage.api.core;

public final class CoreValidations {
    private CoreValidations() {
    }

    public static void validateNotNegative(long value, String message) {
        if (value < 0) {
            throw new IllegalArgumentException(message);
        }
    }
}
