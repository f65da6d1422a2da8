// Stand-in for Refined Storage's item storage disk variants and their capacities (in items).
package com.refinedmods.refinedstorage.common.storage;

public enum ItemStorageVariant {
    ONE_K("1k", 1024L),
    FOUR_K("4k", 4096L),
    SIXTEEN_K("16k", 16384L),
    SIXTY_FOUR_K("64k", 65536L),
    CREATIVE("creative", Long.MAX_VALUE);

    private final String name;
    private final long capacity;

    ItemStorageVariant(String name, long capacity) {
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
