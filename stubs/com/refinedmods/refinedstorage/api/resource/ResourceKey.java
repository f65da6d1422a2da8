// Stand-in for Refined Storage's ResourceKey: the identity of a storable resource (item, fluid).
package com.refinedmods.refinedstorage.api.resource;

public interface ResourceKey {
}
