/* Stand-in for Minecraft's MultiBufferSource (the host game is not served): hands out a vertex sink per render layer. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);
}
