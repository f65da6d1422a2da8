// Stand-in for Refined Storage's item storage disk of one variant.
package com.refinedmods.refinedstorage.common.storage.storagedisk;

import com.refinedmods.refinedstorage.common.storage.ItemStorageVariant;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

public class ItemStorageDiskItem extends AbstractStorageDiskItem {
    public ItemStorageDiskItem(ItemStorageVariant variant) {
        super(variant.getCapacity(), ItemResource.class);
    }
}
