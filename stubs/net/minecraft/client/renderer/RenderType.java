// Stand-in for Minecraft's render type: a render layer (nothing is drawn).
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType CUTOUT = new RenderType();

    public static RenderType cutout() {
        return CUTOUT;
    }
}
