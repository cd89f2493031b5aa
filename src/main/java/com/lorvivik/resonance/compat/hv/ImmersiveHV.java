/*
 * Checks an Immersive Engineering energy connector above the head. It must face down, belong to a
 * local wire network, and have at least one external connection, every one of which is HV.
 */
package com.lorvivik.resonance.compat.hv;

import blusunrize.immersiveengineering.api.wires.Connection;
import blusunrize.immersiveengineering.api.wires.ConnectionPoint;
import blusunrize.immersiveengineering.api.wires.GlobalWireNetwork;
import blusunrize.immersiveengineering.api.wires.LocalWireNetwork;
import blusunrize.immersiveengineering.common.blocks.metal.EnergyConnectorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

final class ImmersiveHV {
    static HighVoltageInput.Status status(Level level, BlockPos position) {
        if (level.getBlockEntity(position) instanceof EnergyConnectorBlockEntity connector) {
            if (connector.getFacing() != Direction.DOWN)
                return HighVoltageInput.Status.WRONG_FACING;
            // Looks up connection point index 0 on the connector.
            var point = new ConnectionPoint(position, 0);
            LocalWireNetwork network = GlobalWireNetwork.getNetwork(level).getNullableLocalNet(point);
            if (network == null)
                return HighVoltageInput.Status.NO_WIRE;
            boolean hv = false;
            for (Connection connection : network.getConnections(point)) {
                // Internal connections are skipped. A single non-HV external wire returns
                // WRONG_WIRE at once, even if HV wires are also attached.
                if (connection.isInternal())
                    continue;
                if ("HV".equals(connection.type.getCategory()))
                    hv = true;
                else
                    return HighVoltageInput.Status.WRONG_WIRE;
            }
            // With no external connections this returns NO_WIRE.
            return hv ? HighVoltageInput.Status.IE_HV : HighVoltageInput.Status.NO_WIRE;
        }
        // Any block that is not an energy connector also returns NO_WIRE.
        return HighVoltageInput.Status.NO_WIRE;
    }
}
