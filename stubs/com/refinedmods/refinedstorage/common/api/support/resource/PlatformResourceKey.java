// Stand-in for Refined Storage's PlatformResourceKey: a resource key of an item or fluid with its type.
package com.refinedmods.refinedstorage.common.api.support.resource;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;

public interface PlatformResourceKey extends ResourceKey {
    ResourceType getResourceType();
}
