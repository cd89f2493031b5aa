/* Stand-in for Create's KineticBlockEntityRenderer (Create is not served): renders a kinetic block's rotating model; the stand-in only picks the model. */
package com.simibubi.create.content.kinetics.base;

import com.mojang.blaze3d.vertex.PoseStack;

import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntityRenderer<T extends KineticBlockEntity> implements BlockEntityRenderer<T> {
    public SuperByteBuffer lastModel;

    public KineticBlockEntityRenderer(BlockEntityRendererProvider.Context context) { }

    @Override public final void render(T be, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        renderSafe(be, partial, pose, buffers, light, overlay);
    }

    /**
     * This stub only stores the model in lastModel and draws nothing, whereas Create's renders the
     * rotated model into the buffer.
     */
    protected void renderSafe(T be, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        lastModel = getRotatedModel(be, be.getBlockState());
    }

    protected SuperByteBuffer getRotatedModel(T be, BlockState state) { return null; }
}
