// Stand-in for Blaze3D's pose stack: a stack of translate/scale poses (rotations are accepted and ignored).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose());
    }

    public void pushPose() {
        Pose top = poses.peek();
        Pose copy = new Pose();
        copy.x = top.x;
        copy.y = top.y;
        copy.z = top.z;
        copy.scale = top.scale.clone();
        poses.push(copy);
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(float x, float y, float z) {
        Pose top = poses.peek();
        top.x += x * top.scale[0];
        top.y += y * top.scale[1];
        top.z += z * top.scale[2];
    }

    public void scale(float x, float y, float z) {
        Pose top = poses.peek();
        top.scale[0] *= x;
        top.scale[1] *= y;
        top.scale[2] *= z;
    }

    public void mulPose(Quaternionf rotation) {
    }

    public Pose last() {
        return poses.peek();
    }

    public static final class Pose {
        public float x;
        public float y;
        public float z;
        public float[] scale = {1.0F, 1.0F, 1.0F};
    }
}
