/* Stand-in for Create Crafts & Additions' AbstractConnectorBlock (the mod is not served): a connector block with a facing and a mode. */
package com.mrh0.createaddition.blocks.connector.base;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class AbstractConnectorBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final EnumProperty<ConnectorMode> MODE = EnumProperty.create("mode", ConnectorMode.class);

    public AbstractConnectorBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, MODE); }
}
