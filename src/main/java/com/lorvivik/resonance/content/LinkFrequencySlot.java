/*
 * Places two value boxes side by side on the front face of a horizontally facing block, at 0.3 and
 * 0.7 across its width and halfway up. Each box is turned to match the block's facing and drawn at
 * reduced scale.
 */
package com.lorvivik.resonance.content;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import net.createmod.catnip.math.AngleHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Two side-by-side value box slots on the block's front face. */
public final class LinkFrequencySlot extends ValueBoxTransform.Dual {
    public LinkFrequencySlot(boolean first) {
        super(first);
    }

    @Override
    public Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state) {
        // z 1.01 puts the box just outside the front face; rotateHorizontally then turns that
        // point to the block's facing.
        return rotateHorizontally(state, new Vec3(isFirst() ? 0.3 : 0.7, 0.5, 1.01));
    }

    @Override
    public void rotate(LevelAccessor level, BlockPos pos, BlockState state, PoseStack pose) {
        // Reads PortBlock.FACING, so the state must carry that property; the added 180 degrees is
        // applied on top of the facing angle.
        pose.mulPose(Axis.YP.rotationDegrees(
                AngleHelper.horizontalAngle(state.getValue(PortBlock.FACING)) + 180.0F));
    }

    @Override
    public float getScale() {
        return 0.36F;
    }
}
