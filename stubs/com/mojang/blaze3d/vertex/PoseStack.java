// Stand-in for Blaze3D's pose stack: pushes and pops kept in balance; nothing is drawn, so no pose is computed.
package com.mojang.blaze3d.vertex;

import org.joml.Quaternionf;

public class PoseStack {
    private int depth = 1;

    public void pushPose() {
        depth++;
    }

    public void popPose() {
        depth--;
    }

    public void translate(float x, float y, float z) {
    }

    public void scale(float x, float y, float z) {
    }

    public void mulPose(Quaternionf rotation) {
    }

    public boolean clear() {
        return depth == 1;
    }
}
