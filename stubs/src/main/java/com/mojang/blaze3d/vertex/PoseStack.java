// Stand-in for Mojang's com.mojang.blaze3d.vertex.PoseStack: a stack of 2D translations and scales.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new float[] {0.0F, 0.0F, 1.0F});
    }

    public void pushPose() {
        poses.push(poses.peek().clone());
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(float x, float y, float z) {
        float[] pose = poses.peek();
        pose[0] += x * pose[2];
        pose[1] += y * pose[2];
    }

    public void scale(float x, float y, float z) {
        poses.peek()[2] *= x;
    }

    /** The screen position of a point under the current pose. */
    public int[] apply(int x, int y) {
        float[] pose = poses.peek();
        return new int[] {Math.round(pose[0] + x * pose[2]), Math.round(pose[1] + y * pose[2])};
    }
}
