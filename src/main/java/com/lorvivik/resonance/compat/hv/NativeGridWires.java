/*
 * Walks a PowerGrid wire graph outward from one Resonance endpoint to find the line it forms, and
 * reads the voltage across a device connector. trace starts at the block the endpoint's face
 * points into and visits each block once through a breadth-first queue. Every visited device
 * connector adds the Resonance endpoint it faces, and every other visited block must expose
 * exactly one external node. Wires are followed by queuing both of their block ends, so the block
 * just reached is queued again and then skipped. The first problem ends the walk with a failure
 * line naming only the start endpoint; otherwise NativeWires.line judges the endpoint count.
 */
package com.lorvivik.resonance.compat.hv;

import com.lorvivik.resonance.power.PowerState;
import com.lorvivik.resonance.power.PulseNetwork;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

import org.patryk3211.powergrid.electricity.base.ElectricBehaviour;
import org.patryk3211.powergrid.electricity.deviceconnector.DeviceConnectorBlock;
import org.patryk3211.powergrid.electricity.deviceconnector.DeviceConnectorBlockEntity;
import org.patryk3211.powergrid.electricity.wire.BaseWireEntity;
import org.patryk3211.powergrid.electricity.wire.BlockWireEndpoint;

/** Reads PowerGrid device connectors and the wires between them. */
final class NativeGridWires {
    /** Voltage across the two terminals of a device connector, or zero when unavailable. */
    static double voltage(Level level, BlockPos pos) {
        // Both terminals 0 and 1 must exist, and the result is their absolute difference:
        // terminals at 1200 and 200 give 1000. A NaN or infinite difference becomes zero.
        if (level.getBlockEntity(pos) instanceof DeviceConnectorBlockEntity connector) {
            ElectricBehaviour behaviour = connector.getElectricBehaviour();
            if (behaviour == null || !behaviour.hasTerminal(0) || !behaviour.hasTerminal(1)) return 0.0;
            double volts = Math.abs(behaviour.getTerminal(0).getVoltage() - behaviour.getTerminal(1).getVoltage());
            return Double.isFinite(volts) ? volts : 0.0;
        }
        return 0.0;
    }

    static PulseNetwork.Line trace(Level level, PulseNetwork.Endpoint start) {
        ArrayDeque<BlockPos> pending = new ArrayDeque<>();
        // The walk begins at the block touching the endpoint's face, not at the endpoint block
        // itself.
        pending.add(start.pos().relative(start.face()));
        LinkedHashSet<BlockPos> visited = new LinkedHashSet<>();
        LinkedHashMap<BlockPos, PulseNetwork.Endpoint> endpoints = new LinkedHashMap<>();
        while (!pending.isEmpty()) {
            BlockPos position = pending.removeFirst();
            // Each position is handled once, which drops the repeat that comes back through a
            // wire's own near end.
            if (!visited.add(position)) continue;
            // The check follows the add, so a graph of exactly nodeLimit blocks passes; with a
            // limit of 64, the 65th distinct block fails as a merged line.
            if (visited.size() > NativeWires.nodeLimit()) return NativeWires.failure(PowerState.MERGED_LINE, start);
            // A block in an unloaded chunk ends the walk as UNLOADED instead of tracing a partial
            // graph.
            if (!level.hasChunkAt(position)) return NativeWires.failure(PowerState.UNLOADED, start);

            ElectricBehaviour behaviour = ElectricBehaviour.get(level, position, ElectricBehaviour.TYPE);
            // Every visited block must carry PowerGrid electric behaviour.
            if (behaviour == null) return NativeWires.failure(PowerState.WRONG_ENDPOINT, start);
            if (level.getBlockEntity(position) instanceof DeviceConnectorBlockEntity connector) {
                Direction facing = connector.getBlockState().getValue(DeviceConnectorBlock.FACING);
                // A connector's endpoint is the block it faces, and that endpoint's face must
                // point back at the connector.
                PulseNetwork.Endpoint endpoint = NativeWires.endpoint(level, position.relative(facing), facing.getOpposite());
                if (endpoint == null) return NativeWires.failure(PowerState.WRONG_ENDPOINT, start);
                // Both terminals need at least one wire that is not removed, so a connector wired
                // on only one side fails.
                for (int terminal = 0; terminal < 2; ++terminal) {
                    // The lambda below can capture only an effectively final copy of the loop
                    // counter.
                    final int wanted = terminal;
                    if (behaviour.getConnections().entrySet().stream()
                        .noneMatch(entry -> entry.getKey().getTerminal() == wanted &&
                            entry.getValue().stream().anyMatch(wire -> !wire.isRemoved())))
                        return NativeWires.failure(PowerState.WRONG_ENDPOINT, start);
                }
                // Keyed by endpoint position, so an endpoint reached twice is counted once.
                endpoints.put(endpoint.pos(), endpoint);
            } else if (behaviour.getExternalNodes().size() != 1) {
                // A block other than a device connector must have exactly one external node to
                // join the line.
                return NativeWires.failure(PowerState.WRONG_ENDPOINT, start);
            }

            for (Set<BaseWireEntity> links : behaviour.getConnections().values()) {
                for (BaseWireEntity wire : links) {
                    if (wire.isRemoved()) continue;
                    // A wire can be followed only when both of its ends are attached to blocks.
                    if (!(wire.getEndpoint1() instanceof BlockWireEndpoint from) ||
                        !(wire.getEndpoint2() instanceof BlockWireEndpoint to)) return NativeWires.failure(PowerState.WRONG_ENDPOINT, start);
                    pending.add(from.getPos());
                    pending.add(to.getPos());
                }
            }
        }
        // Nodes are every visited block, in the order they were first reached.
        return NativeWires.line(endpoints.values(), visited);
    }
}
