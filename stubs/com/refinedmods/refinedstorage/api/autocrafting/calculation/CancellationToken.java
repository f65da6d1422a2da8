// Stand-in for Refined Storage's CancellationToken: a handle to cancel an autocrafting calculation.
package com.refinedmods.refinedstorage.api.autocrafting.calculation;

public class CancellationToken {
}
