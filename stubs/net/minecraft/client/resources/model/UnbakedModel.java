// Stand-in for Minecraft's unbaked model.
package net.minecraft.client.resources.model;

public interface UnbakedModel {
}
