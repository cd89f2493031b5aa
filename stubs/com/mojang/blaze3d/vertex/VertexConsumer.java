/* Stand-in for the game's VertexConsumer (the host game is not served): receives vertices. */
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z);

    VertexConsumer setColor(float red, float green, float blue, float alpha);
}
