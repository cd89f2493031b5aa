/* Stand-in for Power Grid's DeviceConnectorBlock (the mod is not served): a two-terminal connector placed against a device's face. */
package org.patryk3211.powergrid.electricity.deviceconnector;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class DeviceConnectorBlock extends Block {
    /** The side the connector points to, toward the device it serves. */
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    public DeviceConnectorBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }

    /** A device face can hold a connector when that side is empty or holds a connector pointing back at it. */
    public static boolean canSupport(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        BlockState side = world.getBlockState(pos.relative(face));
        return side.isAir() || side.getBlock() instanceof DeviceConnectorBlock && side.getValue(FACING) == face.getOpposite();
    }
}
