// Stand-in for Refined Storage's ResourceContainer: slots that each hold a resource amount (used as filters).
package com.refinedmods.refinedstorage.common.api.support.resource;

import com.refinedmods.refinedstorage.api.resource.ResourceAmount;

import javax.annotation.Nullable;

public interface ResourceContainer {
    int size();

    void set(int index, ResourceAmount resourceAmount);

    @Nullable
    ResourceAmount get(int index);

    @Nullable
    PlatformResourceKey getResource(int index);

    void remove(int index);
}
