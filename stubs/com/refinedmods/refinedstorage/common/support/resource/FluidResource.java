// Stand-in for Refined Storage's FluidResource: a fluid with its component patch, as a storable resource.
package com.refinedmods.refinedstorage.common.support.resource;

import com.refinedmods.refinedstorage.common.api.support.resource.PlatformResourceKey;
import com.refinedmods.refinedstorage.common.api.support.resource.ResourceType;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.level.material.Fluid;

public record FluidResource(Fluid fluid, DataComponentPatch components) implements PlatformResourceKey {
    public FluidResource(Fluid fluid) {
        this(fluid, DataComponentPatch.EMPTY);
    }

    @Override
    public ResourceType getResourceType() {
        return ResourceTypes.FLUID;
    }
}
