/*
 * Walks a line of Create Addition large connectors breadth-first, starting at the block in front
 * of a terminal's bound face and following every electrum wire. Along the way it collects each
 * terminal that a connector faces, and returns either a PulseNetwork.Line or a failure.
 * setTerminalMode sets the mode of a connector above a platform to match a terminal role.
 */
package com.lorvivik.resonance.compat.hv;

import com.lorvivik.resonance.power.PowerState;
import com.lorvivik.resonance.power.PulseNetwork;
import com.lorvivik.resonance.power.TerminalRole;
import com.mrh0.createaddition.blocks.connector.LargeConnectorBlockEntity;
import com.mrh0.createaddition.blocks.connector.base.AbstractConnectorBlock;
import com.mrh0.createaddition.blocks.connector.base.ConnectorMode;
import com.mrh0.createaddition.energy.WireType;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

final class NativeCAWires {
    static PulseNetwork.Line trace(Level level, PulseNetwork.Endpoint binding) {
        var pending = new ArrayDeque<BlockPos>();
        pending.add(binding.pos().relative(binding.face()));
        var visited = new LinkedHashSet<BlockPos>();
        var endpoints = new LinkedHashMap<BlockPos, PulseNetwork.Endpoint>();
        boolean wire = false;
        while (!pending.isEmpty()) {
            var position = pending.removeFirst();
            // Positions reached twice are processed only once, so wire loops do not repeat.
            if (!visited.add(position))
                continue;
            // Once the count of visited positions passes the node limit, the trace fails as
            // MERGED_LINE.
            if (visited.size() > NativeWires.nodeLimit())
                return NativeWires.failure(PowerState.MERGED_LINE, binding);
            if (!level.hasChunkAt(position))
                return NativeWires.failure(PowerState.UNLOADED, binding);
            // Every position in the walk, including the first, must be a large connector.
            if (!(level.getBlockEntity(position) instanceof LargeConnectorBlockEntity connector))
                return NativeWires.failure(PowerState.WRONG_ENDPOINT, binding);
            for (int index = 0; index < connector.getNodeCount(); index++) {
                if (!connector.hasConnection(index))
                    continue;
                // Every connected node must be electrum and report a position; otherwise the whole
                // trace fails.
                if (connector.getNodeType(index) != WireType.ELECTRUM)
                    return NativeWires.failure(PowerState.WRONG_ENDPOINT, binding);
                var node = connector.getNodePos(index);
                if (node == null)
                    return NativeWires.failure(PowerState.WRONG_ENDPOINT, binding);
                pending.add(node);
                wire = true;
            }
            var facing = connector.getBlockState().getValue(AbstractConnectorBlock.FACING);
            // The block the connector faces is checked for a terminal whose face points back at
            // the connector.
            var machine = position.relative(facing);
            var terminal = NativeWires.endpoint(level, machine, facing.getOpposite());
            if (terminal != null) {
                // An output terminal needs the connector in Pull mode, and any other role needs
                // Push.
                var wanted = NativeWires.output(terminal.role())
                    ? ConnectorMode.Pull
                    : ConnectorMode.Push;
                if (connector.getMode() != wanted)
                    return NativeWires.failure(PowerState.WRONG_MODE, binding);
                endpoints.put(machine, terminal);
            } else if (connector.getMode() == ConnectorMode.Pull || connector.getMode() == ConnectorMode.Push)
                return NativeWires.failure(PowerState.WRONG_ENDPOINT, binding);
        }
        // At least one wire must be found, so a lone connector fails.
        return wire
            ? NativeWires.line(endpoints.values(), visited)
            : NativeWires.failure(PowerState.WRONG_ENDPOINT, binding);
    }

    static void setTerminalMode(Level level, BlockPos platform, TerminalRole role) {
        var connectorPos = platform.above();
        if (!level.hasChunkAt(connectorPos)
            || !(level.getBlockEntity(connectorPos) instanceof LargeConnectorBlockEntity connector))
            return;
        var state = connector.getBlockState();
        // Only a connector pointing down onto the platform is changed.
        if (state.getValue(AbstractConnectorBlock.FACING) != Direction.DOWN)
            return;
        level.setBlockAndUpdate(
            connectorPos,
            state.setValue(
                AbstractConnectorBlock.MODE,
                NativeWires.output(role)
                    ? ConnectorMode.Pull
                    : ConnectorMode.Push
            )
        );
        // Invalidates capabilities at the connector after its mode changes.
        level.invalidateCapabilities(connectorPos);
    }
}
