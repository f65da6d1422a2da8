// Stand-in for Minecraft's model state (the rotation a model is baked with).
package net.minecraft.client.resources.model;

public interface ModelState {
}
