/*
 * Classifies a large wire connector from the createaddition library at a position as a
 * high-voltage input. Checks run in order: a connector must exist, face down and be in Push mode.
 */
package com.lorvivik.resonance.compat.hv;

import com.mrh0.createaddition.blocks.connector.LargeConnectorBlockEntity;
import com.mrh0.createaddition.blocks.connector.base.AbstractConnectorBlock;
import com.mrh0.createaddition.blocks.connector.base.ConnectorMode;
import com.mrh0.createaddition.energy.WireType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

final class CreateAdditionHV {
  static HighVoltageInput.Status status(Level level, BlockPos pos) {
    if (!(level.getBlockEntity(pos) instanceof LargeConnectorBlockEntity connector))
      return HighVoltageInput.Status.NO_WIRE;
    if (connector.getBlockState().getValue(AbstractConnectorBlock.FACING) != Direction.DOWN)
      return HighVoltageInput.Status.WRONG_FACING;
    if (connector.getMode() != ConnectorMode.Push) return HighVoltageInput.Status.WRONG_MODE;
    boolean connected = false;
    // Every wired node must be electrum. For example, nodes [null, ELECTRUM] give CA_ELECTRUM,
    // while any other wire type on any node returns WRONG_WIRE at once. Zero wired nodes fall
    // through to NO_WIRE.
    for (int i = 0; i < connector.getNodeCount(); i++) {
      WireType type = connector.getNodeType(i);
      if (type != null) {
        if (type != WireType.ELECTRUM) return HighVoltageInput.Status.WRONG_WIRE;
        connected = true;
      }
    }
    return connected ? HighVoltageInput.Status.CA_ELECTRUM : HighVoltageInput.Status.NO_WIRE;
  }
}
