// Stand-in for Refined Storage's UpgradeRegistry: per destination, which upgrade items fit and how many.
package com.refinedmods.refinedstorage.common.api.upgrade;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;

public class UpgradeRegistry {
    private final Map<UpgradeDestination, DestinationUpgrades> destinations = new HashMap<>();

    public DestinationUpgrades forDestination(UpgradeDestination destination) {
        return destinations.computeIfAbsent(destination, d -> new DestinationUpgrades());
    }

    public static class DestinationUpgrades {
        private final Map<Item, Integer> maxAmounts = new LinkedHashMap<>();

        /**
         * Limits are only stored; Refined Storage can also look them up by destination or upgrade
         * item.
         */
        public DestinationUpgrades add(Item upgradeItem, int maxAmount) {
            maxAmounts.put(upgradeItem, maxAmount);
            return this;
        }
    }
}
