// Stand-in for Refined Storage's fluid storage disk variants and their capacities (in millibuckets).
package com.refinedmods.refinedstorage.common.storage;

public enum FluidStorageVariant {
    SIXTY_FOUR_B("64b", 64_000L),
    TWO_HUNDRED_FIFTY_SIX_B("256b", 256_000L),
    THOUSAND_TWENTY_FOUR_B("1024b", 1_024_000L),
    FOUR_THOUSAND_NINETY_SIX_B("4096b", 4_096_000L),
    CREATIVE("creative", Long.MAX_VALUE);

    private final String name;
    private final long capacity;

    FluidStorageVariant(String name, long capacity) {
        this.name = name;
        this.capacity = capacity;
    }

    public String getName() {
        return name;
    }

    public long getCapacity() {
        return capacity;
    }
}
