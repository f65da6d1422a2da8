// Stand-in for Minecraft's model baker: bakes the model with an id under a model state.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public interface ModelBaker {
    BakedModel bake(ResourceLocation location, ModelState state);
}
