/* Stand-in for Minecraft's AmethystClusterBlock (the host game is not served): a bud facing out of the face it grows on. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Unlike the game's class, this stub sets no facing from the clicked face, has no survival check,
 * and rotate and mirror leave FACING unchanged, so placement always gives the upward default
 * state.
 */
public class AmethystClusterBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    private final float height, offset;

    public AmethystClusterBlock(float height, float offset, BlockBehaviour.Properties properties) {
        super(properties);
        this.height = height; this.offset = offset;
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.UP).setValue(WATERLOGGED, false));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(WATERLOGGED, FACING); }

    /** A box of the bud's height standing out from the face named by FACING. */
    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction facing = state.getValue(FACING);
        double lo = offset / 16, hi = 1 - lo, h = height / 16;
        double[] min = {lo, lo, lo}, max = {hi, hi, hi};
        int axis = facing.getAxis().ordinal();
        boolean positive = facing.getStepX() + facing.getStepY() + facing.getStepZ() > 0;
        min[axis] = positive ? 0 : 1 - h;
        max[axis] = positive ? h : 1;
        return new VoxelShape(new AABB(min[0], min[1], min[2], max[0], max[1], max[2]));
    }
}
