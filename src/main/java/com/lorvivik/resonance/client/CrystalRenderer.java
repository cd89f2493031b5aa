/*
 * Draws managed echo crystals as a scaled copy of a block model and draws nothing for unmanaged
 * ones. Size grows with the controller's growth progress and doubles for a LARGE layout. For 12
 * ticks after the controller records a harvest, a full-age model shrinks instead. Scaling pivots
 * on the face the crystal is attached to, and brightness comes from the controller's client
 * charge.
 */
package com.lorvivik.resonance.client;

import com.lorvivik.resonance.ResonanceClientConfig;
import com.lorvivik.resonance.content.ControllerBlockEntity;
import com.lorvivik.resonance.content.EchoCrystalBlock;
import com.lorvivik.resonance.content.EchoCrystalBlockEntity;
import com.lorvivik.resonance.content.ResonanceStructure;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

public final class CrystalRenderer implements BlockEntityRenderer<EchoCrystalBlockEntity> {
    private final BlockRenderDispatcher blocks;

    public CrystalRenderer(BlockEntityRendererProvider.Context context) {
        blocks = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(EchoCrystalBlockEntity crystal, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        BlockState state = crystal.getBlockState();
        if (!state.getValue(EchoCrystalBlock.MANAGED)) return;
        ControllerBlockEntity owner = crystal.controller();
        // Progress is 0 without a controller or active growth, and the clamp keeps the scale
        // formula within 0.82 to 1.0.
        float progress = owner != null && owner.growth.active() ? (float) ((double) owner.growth.progress() / owner.growth.target()) : 0.0F;
        progress = Mth.clamp(progress, 0.0F, 1.0F);
        float chamberScale = owner != null && owner.formation.layout() == ResonanceStructure.Layout.LARGE
                ? 2.0F : 1.0F;
        // Progress 0 gives 0.82 and progress 1 gives 1.0, times 2 for a LARGE chamber.
        float scale = chamberScale * (0.82F + 0.18F * (float) Math.cbrt(progress));
        // The model is drawn from the same state with MANAGED cleared.
        BlockState modelState = state.setValue(EchoCrystalBlock.MANAGED, false);
        if (owner != null && crystal.getLevel() != null && owner.lastHarvestTime != Long.MIN_VALUE) {
            // Adding partial makes the shrink smooth between ticks; at since = 6 the scale is
            // chamber*(1 - 0.42) = 0.58.
            float since = crystal.getLevel().getGameTime() - owner.lastHarvestTime + partial;
            if (since >= 0 && since < 12) {
                modelState = modelState.setValue(EchoCrystalBlock.AGE, 3);
                scale = chamberScale * (1.0F - 0.84F * since / 12.0F);
            }
        }
        Direction facing = state.getValue(EchoCrystalBlock.FACING);
        // Pivot is the centre of the face opposite facing; facing UP gives (0.5, 0, 0.5), so the
        // crystal grows from its base.
        double x = 0.5 - facing.getStepX() * 0.5;
        double y = 0.5 - facing.getStepY() * 0.5;
        double z = 0.5 - facing.getStepZ() * 0.5;
        pose.pushPose();
        pose.translate(x, y, z);
        pose.scale(scale, scale, scale);
        pose.translate(-x, -y, -z);
        int glow = owner != null
                ? owner.clientCharge.crystalLight(light, partial, ResonanceClientConfig.ARCS.get())
                : light;
        blocks.renderSingleBlock(modelState, pose, buffers, glow, overlay);
        pose.popPose();
    }

    @Override
    public boolean shouldRenderOffScreen(EchoCrystalBlockEntity be) {
        // A LARGE scale of 2 can draw well outside the block's own bounds.
        return true;
    }

    @Override
    public int getViewDistance() {
        return 96;
    }
}
