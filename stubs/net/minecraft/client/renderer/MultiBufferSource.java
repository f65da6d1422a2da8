// Stand-in for Minecraft's buffer source handed to renderers (nothing is drawn).
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
