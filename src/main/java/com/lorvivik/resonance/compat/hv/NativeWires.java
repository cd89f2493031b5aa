/*
 * Sends Resonance endpoint tracing to whichever supported wire mod touches the endpoint, and holds
 * the helpers the per-mod tracers share. system picks the mod from the registry namespace of the
 * block in front of the endpoint's face, gated by config and by whether that mod is loaded, and
 * trace routes to that mod's tracer. endpoint and endpointAt map block positions to Resonance
 * endpoints, while failure and line build Line results with their states. intact and receiverLive
 * build on these to check whether two endpoints are still linked and whether a receiver has enough
 * PowerGrid voltage.
 */
package com.lorvivik.resonance.compat.hv;

import com.lorvivik.resonance.ResonanceConfig;
import com.lorvivik.resonance.content.CoilBlockEntity;
import com.lorvivik.resonance.content.ControllerBlockEntity;
import com.lorvivik.resonance.power.PowerBlockEntity;
import com.lorvivik.resonance.power.PowerState;
import com.lorvivik.resonance.power.PowerStructure;
import com.lorvivik.resonance.power.PulseNetwork;
import com.lorvivik.resonance.power.TerminalBlockEntity;
import com.lorvivik.resonance.power.TerminalRole;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

/** Adapts Immersive Engineering, Create Addition, and PowerGrid wires to one tracing engine. */
public final class NativeWires {
    /**
     * The limit is read from config on each call, so a change applies to the next trace.
     */
    public static int nodeLimit() { return ResonanceConfig.NETWORK_NODES.get(); }

    /** Supported high-voltage wire system. */
    public enum System { NONE, IE, CA, POWER_GRID }

    public static boolean output(TerminalRole role) {
        return role == TerminalRole.OUTPUT_A || role == TerminalRole.OUTPUT_B ||
            role == TerminalRole.CONDITIONER_OUTPUT;
    }

    // Notifies the loaded wire mods that a pad's role changed.
    public static void roleChanged(Level level, BlockPos pad, TerminalRole role) {
        // Each notice is guarded by a mod-loaded check, so that mod's classes are reached only
        // when it is present.
        if (ModList.get().isLoaded("createaddition")) NativeCAWires.setTerminalMode(level, pad, role);
        if (ModList.get().isLoaded("powergrid")) NativeGridFactory.roleChanged(level, pad);
    }

    /** Returns a wire endpoint at a terminal (its facing) or a coil top (always up). */
    public static PulseNetwork.Endpoint endpoint(Level level, BlockPos pos, Direction face) {
        // An unloaded position gives null rather than loading the chunk.
        if (!level.hasChunkAt(pos)) return null;
        if (level.getBlockEntity(pos) instanceof TerminalBlockEntity terminal) {
            PowerBlockEntity owner = terminal.owner();
            if (owner == null) return null;
            TerminalRole role = owner.roleAt(pos);
            // HV input and unassigned pads never act as wire endpoints.
            if (role == TerminalRole.HV_INPUT || role == TerminalRole.UNASSIGNED) return null;
            PulseNetwork.Endpoint endpoint = PulseNetwork.terminal(owner, role);
            // The requested face must equal the face the role's endpoint reports; a wire arriving
            // from any other side gives null.
            return endpoint.face() == face ? endpoint : null;
        }
        // A coil exposes its wire endpoint only on its top face.
        if (face != Direction.UP) return null;
        // A coil counts only when bound to a controller, which maps the coil's position to its
        // bank.
        if (level.getBlockEntity(pos) instanceof CoilBlockEntity coil) {
            ControllerBlockEntity controller = coil.controller();
            if (controller != null) return PulseNetwork.coil(controller, controller.coilBank(pos));
        }
        return null;
    }

    /** Reports the wire system connected to an endpoint block. */
    public static System system(Level level, PulseNetwork.Endpoint endpoint) {
        BlockPos contact = endpoint.pos().relative(endpoint.face());
        if (!level.hasChunkAt(contact)) return System.NONE;
        // Only the namespace of the registry id matters, so any block from a supported mod selects
        // that mod.
        String namespace = BuiltInRegistries.BLOCK.getKey(level.getBlockState(contact).getBlock()).getNamespace();
        // Each case also needs its config switch and the loaded mod: an immersiveengineering block
        // with ALLOW_IE off gives NONE, which trace reports as WRONG_ENDPOINT.
        return switch (namespace) {
            case "immersiveengineering" -> ResonanceConfig.ALLOW_IE.get() &&
                ModList.get().isLoaded(namespace) ? System.IE : System.NONE;
            case "createaddition" -> ResonanceConfig.ALLOW_CA.get() &&
                ModList.get().isLoaded(namespace) ? System.CA : System.NONE;
            case "powergrid" -> ResonanceConfig.ALLOW_PG.get() &&
                ModList.get().isLoaded(namespace) ? System.POWER_GRID : System.NONE;
            default -> System.NONE;
        };
    }

    /** Traces the line leaving an endpoint with the wire system it touches. */
    public static PulseNetwork.Line trace(Level level, PulseNetwork.Endpoint start) {
        return switch (system(level, start)) {
            case IE -> NativeIEWires.trace(level, start);
            case CA -> NativeCAWires.trace(level, start);
            case POWER_GRID -> NativeGridWires.trace(level, start);
            case NONE -> failure(PowerState.WRONG_ENDPOINT, start);
        };
    }

    public static PulseNetwork.Line failure(PowerState state, PulseNetwork.Endpoint start) {
        // A failure line names only the start endpoint and carries no nodes.
        return new PulseNetwork.Line(state, List.of(start), List.of());
    }

    public static PulseNetwork.Line line(Collection<PulseNetwork.Endpoint> endpoints,
                                         Collection<BlockPos> nodes) {
        // Two endpoints give READY, three or more give MERGED_LINE, and zero or one give
        // WRONG_ENDPOINT; both collections are copied into immutable lists.
        return new PulseNetwork.Line(endpoints.size() == 2 ? PowerState.READY :
            endpoints.size() > 2 ? PowerState.MERGED_LINE : PowerState.WRONG_ENDPOINT,
            List.copyOf(endpoints), List.copyOf(nodes));
    }

    /** True when the line traced from the endpoint at a is ready and reaches b. */
    public static boolean intact(Level level, BlockPos a, BlockPos b) {
        PulseNetwork.Endpoint endpoint = endpointAt(level, a);
        if (endpoint == null) return false;
        PulseNetwork.Line line = trace(level, endpoint);
        // The line must be READY and must also contain b, so a ready line between a and some other
        // endpoint is not intact.
        return line.state() == PowerState.READY && line.endpoints().stream()
            .anyMatch(found -> found.pos().equals(b));
    }

    public static PulseNetwork.Endpoint endpointAt(Level level, BlockPos pos) {
        if (!level.hasChunkAt(pos)) return null;
        if (level.getBlockEntity(pos) instanceof TerminalBlockEntity terminal) {
            PowerBlockEntity owner = terminal.owner();
            // A terminal's face comes from its owner's structure kind, front and role at that
            // position.
            return owner == null ? null : endpoint(level, pos,
                PowerStructure.face(owner.kind(), owner.front(), owner.roleAt(pos)));
        }
        // Anything that is not a terminal is tried as a coil, whose face is always up.
        return endpoint(level, pos, Direction.UP);
    }

    /** True unless the endpoint is on PowerGrid and its voltage is below the configured minimum. */
    public static boolean receiverLive(Level level, PulseNetwork.Endpoint endpoint) {
        // Null inputs give false, and endpoints on other wire systems always count as live. A
        // PowerGrid endpoint is read at its contact block: with a 1000 minimum, 999.5 gives false
        // and exactly 1000 gives true.
        return level != null && endpoint != null && (
            system(level, endpoint) != System.POWER_GRID ||
                NativeGridWires.voltage(level, endpoint.pos().relative(endpoint.face())) >=
                ResonanceConfig.MIN_GRID_VOLTS.get());
    }

    private NativeWires() {}
}
