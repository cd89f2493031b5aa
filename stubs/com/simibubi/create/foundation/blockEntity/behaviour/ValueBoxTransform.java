/* Stand-in for Create's ValueBoxTransform (Create is not served): where a value box sits on a block. */
package com.simibubi.create.foundation.blockEntity.behaviour;

import java.util.function.Function;

import com.mojang.blaze3d.vertex.PoseStack;

import net.createmod.catnip.data.Couple;
import net.createmod.catnip.math.AngleHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

public abstract class ValueBoxTransform {
    public abstract Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state);
    public abstract void rotate(LevelAccessor level, BlockPos pos, BlockState state, PoseStack pose);
    public float getScale() { return 0.5F; }

    /** Turns a point given for a south-facing block about the block centre to the state's horizontal facing. */
    protected Vec3 rotateHorizontally(BlockState state, Vec3 vec) {
        Direction facing = state.hasProperty(BlockStateProperties.HORIZONTAL_FACING) ? state.getValue(BlockStateProperties.HORIZONTAL_FACING)
                : state.hasProperty(BlockStateProperties.FACING) ? state.getValue(BlockStateProperties.FACING) : Direction.SOUTH;
        double angle = Math.toRadians(AngleHelper.horizontalAngle(facing));
        double x = vec.x - .5, z = vec.z - .5, cos = Math.cos(angle), sin = Math.sin(angle);
        return new Vec3(.5 + x * cos + z * sin, vec.y, .5 - x * sin + z * cos);
    }

    public abstract static class Dual extends ValueBoxTransform {
        private final boolean first;

        protected Dual(boolean first) { this.first = first; }

        public boolean isFirst() { return first; }

        public static Couple<ValueBoxTransform> makeSlots(Function<Boolean, ? extends Dual> factory) { return Couple.create(factory.apply(true), factory.apply(false)); }
    }
}
