/* Stand-in for the game's PoseStack (the host game is not served): a stack of transforms kept with JOML. */
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    public record Pose(Matrix4f pose) {
    }

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(new Matrix4f()));
    }

    public Pose last() {
        return stack.peek();
    }

    public void pushPose() {
        stack.push(new Pose(new Matrix4f(last().pose())));
    }

    public void popPose() {
        stack.pop();
    }

    public void translate(double x, double y, double z) {
        last().pose().translate((float) x, (float) y, (float) z);
    }

    public void scale(float x, float y, float z) {
        last().pose().scale(x, y, z);
    }

    public void mulPose(Quaternionf rotation) {
        last().pose().rotate(rotation);
    }
}
