// Stand-in for Refined Storage's EnergyItemHelper: handed to energy block items (their energy travels in the block entity data).
package com.refinedmods.refinedstorage.common.api.support.energy;

public class EnergyItemHelper {
}
