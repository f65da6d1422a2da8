// Stand-in for Refined Storage's fluid storage disk of one variant.
package com.refinedmods.refinedstorage.common.storage.storagedisk;

import com.refinedmods.refinedstorage.common.storage.FluidStorageVariant;
import com.refinedmods.refinedstorage.common.support.resource.FluidResource;

public class FluidStorageDiskItem extends AbstractStorageDiskItem {
    public FluidStorageDiskItem(FluidStorageVariant variant) {
        super(variant.getCapacity(), FluidResource.class);
    }
}
