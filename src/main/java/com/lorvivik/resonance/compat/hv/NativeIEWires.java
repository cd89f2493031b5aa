/*
 * Turns an Immersive Engineering wire network into a line leaving one Resonance endpoint. trace
 * requires the block touching the endpoint to be an IE energy connector facing back at it, then
 * fetches the local wire network holding that connector. Each connection point in that network
 * must be loaded, must be an HV connector or HV relay, and may use only HV-category wires for its
 * external connections. Each HV connector adds the Resonance endpoint it faces, while relays count
 * only as nodes. A network with no external wire at all is rejected.
 */
package com.lorvivik.resonance.compat.hv;

import blusunrize.immersiveengineering.api.wires.Connection;
import blusunrize.immersiveengineering.api.wires.ConnectionPoint;
import blusunrize.immersiveengineering.api.wires.GlobalWireNetwork;
import blusunrize.immersiveengineering.api.wires.LocalWireNetwork;
import blusunrize.immersiveengineering.common.blocks.metal.EnergyConnectorBlockEntity;

import com.lorvivik.resonance.power.PowerState;
import com.lorvivik.resonance.power.PulseNetwork;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;

/** Reads Immersive Engineering high-voltage wire graphs. */
final class NativeIEWires {
    /** The first block in a high-voltage wire graph must be an IE connector facing the endpoint. */
    static PulseNetwork.Line trace(Level level, PulseNetwork.Endpoint start) {
        BlockPos contact = start.pos().relative(start.face());
        // The contact block must be an IE connector whose facing is opposite the endpoint's face,
        // so the two blocks point at each other.
        if (!(level.getBlockEntity(contact) instanceof EnergyConnectorBlockEntity initial) || initial.getFacing() != start.face().getOpposite()) {
            return NativeWires.failure(PowerState.WRONG_ENDPOINT, start);
        }
        // Connection point index 0 of the contact block locates its local network; a null result
        // means the connector is on no network.
        LocalWireNetwork local = GlobalWireNetwork.getNetwork(level)
            .getNullableLocalNet(new ConnectionPoint(contact, 0));
        if (local == null) return NativeWires.failure(PowerState.WRONG_ENDPOINT, start);
        // The whole network is sized before any block is read, and a network of exactly nodeLimit
        // points still passes.
        if (local.getConnectionPoints().size() > NativeWires.nodeLimit()) return NativeWires.failure(PowerState.MERGED_LINE, start);

        LinkedHashMap<BlockPos, PulseNetwork.Endpoint> endpoints = new LinkedHashMap<>();
        ArrayList<BlockPos> nodes = new ArrayList<>();
        // Set by any external connection, so a lone connector with no wire is not taken for a
        // line.
        boolean wire = false;
        for (ConnectionPoint point : local.getConnectionPoints()) {
            BlockPos pos = point.position();
            if (!level.hasChunkAt(pos)) return NativeWires.failure(PowerState.UNLOADED, start);
            if (!(level.getBlockEntity(pos) instanceof EnergyConnectorBlockEntity connector)) return NativeWires.failure(PowerState.WRONG_ENDPOINT, start);
            // Only HV connectors and HV relays, identified by registry id, may join the line.
            String block = BuiltInRegistries.BLOCK.getKey(connector.getBlockState().getBlock()).getPath();
            if (!block.equals("connector_hv") && !block.equals("relay_hv")) return NativeWires.failure(PowerState.WRONG_ENDPOINT, start);
            nodes.add(pos);
            for (Connection connection : local.getConnections(point)) {
                // Internal connections are skipped, so they neither fail the HV category check nor
                // count as a wire.
                if (connection.isInternal()) continue;
                if (!"HV".equals(connection.type.getCategory())) return NativeWires.failure(PowerState.WRONG_ENDPOINT, start);
                wire = true;
            }
            // Relays carry wire but have no device in front of them.
            if (block.equals("relay_hv")) continue;
            BlockPos device = pos.relative(connector.getFacing());
            PulseNetwork.Endpoint endpoint = NativeWires.endpoint(
                level, device, connector.getFacing().getOpposite());
            if (endpoint == null) return NativeWires.failure(PowerState.WRONG_ENDPOINT, start);
            // Keyed by device position, so a connector reached through more than one connection
            // point adds its endpoint once.
            endpoints.put(device, endpoint);
        }
        // Even a network whose endpoints pair up fails when no external wire was seen.
        return wire ? NativeWires.line(endpoints.values(), nodes) : NativeWires.failure(PowerState.WRONG_ENDPOINT, start);
    }
}
