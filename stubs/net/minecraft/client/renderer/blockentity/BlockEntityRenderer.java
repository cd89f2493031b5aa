/* Stand-in for Minecraft's BlockEntityRenderer (the host game is not served). */
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockEntityRenderer<T extends BlockEntity> {
    void render(T be, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay);

    default boolean shouldRenderOffScreen(T be) { return false; }

    default int getViewDistance() { return 64; }
}
