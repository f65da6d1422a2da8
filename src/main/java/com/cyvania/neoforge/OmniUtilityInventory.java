/*
 * Disk inventory reporting a fixed 20 slots. The static index arrays split them into disk slots 0
 * to 7, nine crafting slots 8 to 16, and external slots 17 to 19.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.common.storage.DiskInventory;

import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OmniUtilityInventory extends DiskInventory {
    private static final Logger LOGGER = LoggerFactory.getLogger(OmniUtilityInventory.class);

    public static int[] CRAFTING_SLOTS={8,9,10,11,12,13,14,15,16};
    public static int[] EXTERNAL_SLOTS={17,18,19};
    public static int[] DISK_SLOTS={0,1,2,3,4,5,6,7};

    public OmniUtilityInventory(DiskListener listener, final int size) {
        super(listener, size);
    }


    @Override
    public void setItem(int slot, ItemStack item) {
        super.setItem(slot, item);
    }

    @Override
    public int getContainerSize() {
        // Returns 20 regardless of the size passed to the constructor.
        return 20;
    }
}
