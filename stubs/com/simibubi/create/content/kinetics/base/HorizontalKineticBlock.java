/* Stand-in for Create's HorizontalKineticBlock (Create is not served): a kinetic block with a horizontal facing. */
package com.simibubi.create.content.kinetics.base;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Unlike Create's class, this stub overrides no rotate or mirror, so turning the block leaves
 * HORIZONTAL_FACING as is, and the stub wrench then passes.
 */
public abstract class HorizontalKineticBlock extends Block {
    public static final Property<Direction> HORIZONTAL_FACING = BlockStateProperties.HORIZONTAL_FACING;

    protected HorizontalKineticBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(HORIZONTAL_FACING); }
    @Override protected MapCodec<? extends Block> codec() { return new MapCodec<>(); }

    public abstract Direction.Axis getRotationAxis(BlockState state);
    public abstract boolean hasShaftTowards(LevelReader level, BlockPos pos, BlockState state, Direction face);
}
