/* Stand-in for Create's IWrenchable (Create is not served): a block the wrench turns. */
package com.simibubi.create.content.equipment.wrench;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

public interface IWrenchable {
    /** Turns the block a quarter clockwise, as the wrench does by default. */
    default InteractionResult onWrenched(BlockState state, UseOnContext context) {
        Level level = context.getLevel();
        BlockState rotated = state.rotate(Rotation.CLOCKWISE_90);
        if (rotated == state) return InteractionResult.PASS;
        if (!level.isClientSide) { level.setBlock(context.getClickedPos(), rotated, Block.UPDATE_ALL); playRotateSound(level, context.getClickedPos()); }
        return InteractionResult.SUCCESS;
    }

    static void playRotateSound(Level level, BlockPos pos) { }
}
