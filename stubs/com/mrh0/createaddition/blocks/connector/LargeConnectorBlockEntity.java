/* Stand-in for Create Crafts & Additions' LargeConnectorBlockEntity (the mod is not served): a connector whose nodes each may hold a wire to another connector. */
package com.mrh0.createaddition.blocks.connector;

import com.mrh0.createaddition.blocks.connector.base.AbstractConnectorBlock;
import com.mrh0.createaddition.blocks.connector.base.ConnectorMode;
import com.mrh0.createaddition.energy.WireType;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class LargeConnectorBlockEntity extends BlockEntity {
    private final BlockPos[] nodePos = new BlockPos[4];
    private final WireType[] nodeType = new WireType[4];

    public LargeConnectorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public ConnectorMode getMode() { return getBlockState().getValue(AbstractConnectorBlock.MODE); }
    public int getNodeCount() { return nodePos.length; }
    public boolean hasConnection(int node) { return nodePos[node] != null; }
    public BlockPos getNodePos(int node) { return nodePos[node]; }
    public WireType getNodeType(int node) { return nodeType[node]; }

    /** Hangs a wire of the given type from a node to another connector. */
    public void connect(int node, BlockPos other, WireType type) {
        nodePos[node] = other;
        nodeType[node] = type;
    }
}
