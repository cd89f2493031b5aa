/*
 * Resolves a timing unit's circuit: each of its two outputs must be wired to a distinct
 * conditioner's input, and each conditioner's output to a different coil bank of one chamber. Wire
 * tracing is delegated to NativeWires, and the result is a Circuit whose ordered segment list
 * intact later rechecks. resolve caches per timing unit using a per-level revision counter bumped
 * by invalidate and a 10-tick age limit, and on success stores back-links on both conditioners and
 * the chamber. forChamber walks the wires backward from a chamber to reuse that resolution.
 */
package com.lorvivik.resonance.power;

import com.lorvivik.resonance.compat.hv.HighVoltageInput;
import com.lorvivik.resonance.compat.hv.NativeWires;
import com.lorvivik.resonance.content.ControllerBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

/** Traces a timing unit's two output wires through its two conditioners to a chamber's coils. */
public final class PulseNetwork {

    public static final int MAX_SEGMENTS = 4;
    /**
     * Per-level change counter with weakly held keys; only server levels are counted, and a level
     * never invalidated reads 0.
     */
    private static final Map<Level, Long> revisions = new WeakHashMap<>();

    public static void invalidate(Level level) {
        if (level != null && !level.isClientSide) revisions.merge(level, 1L, Long::sum);
    }

    public static long revision(Level level) {
        return revisions.getOrDefault(level, 0L);
    }

    public record Endpoint(BlockPos pos, Direction face, PowerBlockEntity unit, TerminalRole role,
                           ControllerBlockEntity chamber, int bank) {
    }

    public record Line(PowerState state, List<Endpoint> endpoints, List<BlockPos> segments) {
    }

    public record Circuit(PowerState state, PowerBlockEntity timing, PowerBlockEntity a,
                          PowerBlockEntity b, ControllerBlockEntity chamber, int bankA, int bankB,
                          List<BlockPos> segments) {

        /**
         * Circuits built by failure carry null units and chamber, and any state other than READY
         * counts as not connected.
         */
        public boolean connected() {
            return state == PowerState.READY;
        }

        /**
         * Testing connected first keeps the null fields of a failure circuit from being read. The
         * later checks require all four block entities to be unremoved, formed and still the
         * instances stored at their positions, so a replacement entity at the same spot fails.
         */
        public boolean intact() {
            if (!connected() || timing.isRemoved() || a.isRemoved() || b.isRemoved() || chamber.isRemoved())
                return false;
            Level level = timing.getLevel();
            if (level == null || !timing.formed() || !a.formed() || !b.formed() || !chamber.isFormed())
                return false;
            if (level.getBlockEntity(timing.getBlockPos()) != timing
                    || level.getBlockEntity(a.getBlockPos()) != a
                    || level.getBlockEntity(b.getBlockPos()) != b
                    || level.getBlockEntity(chamber.getBlockPos()) != chamber) return false;
            // The expected order matches how resolveFresh appends segments: for each branch,
            // timing output then conditioner input, then conditioner output then coil.
            List<BlockPos> path = List.of(
                    timing.terminal(TerminalRole.OUTPUT_A),
                    a.terminal(TerminalRole.CONDITIONER_INPUT),
                    a.terminal(TerminalRole.CONDITIONER_OUTPUT),
                    chamber.coilPosition(bankA),
                    timing.terminal(TerminalRole.OUTPUT_B),
                    b.terminal(TerminalRole.CONDITIONER_INPUT),
                    b.terminal(TerminalRole.CONDITIONER_OUTPUT),
                    chamber.coilPosition(bankB));
            if (!segments.equals(path)) return false;
            // Consecutive pairs are the four wires: A's output to its conditioner, that
            // conditioner to its coil, then the same two for B.
            for (int i = 0; i < segments.size(); i += 2)
                if (i + 1 >= segments.size() || !NativeWires.intact(level, segments.get(i), segments.get(i + 1)))
                    return false;
            return true;
        }

        public boolean live() {
            return intact() && timing.hvStatus().accepted();
        }
    }

    /**
     * Banks of -1 and an empty segment list mark a circuit that resolved nothing.
     */
    private static Circuit failure(PowerBlockEntity timing, PowerState state) {
        return new Circuit(state, timing, null, null, null, -1, -1, List.of());
    }

    public static Endpoint terminal(PowerBlockEntity unit, TerminalRole role) {
        return new Endpoint(unit.terminal(role), PowerStructure.face(unit.kind(), unit.front(), role), unit, role, null, -1);
    }

    public static Endpoint coil(ControllerBlockEntity chamber, int bank) {
        return new Endpoint(chamber.coilPosition(bank), Direction.UP, null, TerminalRole.UNASSIGNED, chamber, bank);
    }

    public static Line trace(Level level, Endpoint start) {
        return NativeWires.trace(level, start);
    }

    /**
     * Gives the first endpoint of the line not at start, which is the far end; returns null if
     * every endpoint is at start.
     */
    private static Endpoint other(Line line, BlockPos start) {
        return line.endpoints().stream().filter(endpoint -> !endpoint.pos().equals(start)).findFirst().orElse(null);
    }

    public static Circuit resolve(PowerBlockEntity timing) {
        Level level = timing.getLevel();
        // Without a level, for a non-timing unit, or for an unformed structure, nothing is traced.
        // The state is UNLOADED when the unit's stored structure result reports an unloaded chunk
        // and INCOMPLETE otherwise.
        if (level == null || timing.kind() != PowerStructure.Kind.TIMING || !timing.formed())
            return failure(timing, timing.structure.unloaded() ? PowerState.UNLOADED : PowerState.INCOMPLETE);
        long revision = revision(level);
        long tick = level.getGameTime();
        // Reuse applies only while the level's revision is unchanged and the cache is under 10
        // ticks old. A failure is reused as is, but a success is reused only if its units and
        // wires still hold.
        if (timing.cachedCircuit != null && timing.cachedRevision == revision
                && tick - timing.cachedCircuitTick < 10L) {
            Circuit cached = timing.cachedCircuit;
            if (!cached.connected() || cached.intact()) return cached;
        }
        Circuit result = resolveFresh(timing);
        timing.cachedCircuit = result;
        timing.cachedRevision = revision;
        timing.cachedCircuitTick = tick;
        // Back-links let both conditioners and the chamber reach this circuit without tracing; a
        // failure sets none.
        if (result.connected()) {
            result.a().associatedCircuit = result;
            result.b().associatedCircuit = result;
            result.chamber().cachedPowerCircuit = result;
        }
        return result;
    }

    private static Circuit resolveFresh(PowerBlockEntity timing) {
        Level level = timing.getLevel();

        PowerBlockEntity[] units = new PowerBlockEntity[2];
        int[] banks = new int[2];
        ControllerBlockEntity chamber = null;
        ArrayList<BlockPos> segments = new ArrayList<>();
        // Branch 0 follows OUTPUT_A and branch 1 follows OUTPUT_B; any failure returns at once, so
        // branch 1 is not traced after branch 0 fails.
        for (int branch = 0; branch < 2; branch++) {
            Endpoint output = terminal(timing, branch == 0 ? TerminalRole.OUTPUT_A : TerminalRole.OUTPUT_B);
            Line line = trace(level, output);
            // A wire ending on the wrong block becomes CONNECT_A or CONNECT_B to name which output
            // needs rewiring, and other non-ready states pass through unchanged.
            if (line.state() != PowerState.READY)
                return failure(timing, line.state() == PowerState.WRONG_ENDPOINT
                        ? branch == 0 ? PowerState.CONNECT_A : PowerState.CONNECT_B : line.state());
            Endpoint input = other(line, output.pos());
            // The far end must be a conditioner's input terminal, so wiring to a conditioner's
            // output or to another timing unit is rejected.
            if (input == null || input.unit() == null
                    || input.unit().kind() != PowerStructure.Kind.CONDITIONER
                    || input.role() != TerminalRole.CONDITIONER_INPUT)
                return failure(timing, PowerState.WRONG_ENDPOINT);
            units[branch] = input.unit();
            segments.add(output.pos());
            segments.add(input.pos());

            Endpoint conditionerOutput = terminal(units[branch], TerminalRole.CONDITIONER_OUTPUT);
            Line coilLine = trace(level, conditionerOutput);
            // On this second wire, WRONG_ENDPOINT becomes CONNECT_COILS.
            if (coilLine.state() != PowerState.READY)
                return failure(timing, coilLine.state() == PowerState.WRONG_ENDPOINT
                        ? PowerState.CONNECT_COILS : coilLine.state());
            Endpoint target = other(coilLine, conditionerOutput.pos());
            if (target == null || target.chamber() == null)
                return failure(timing, PowerState.WRONG_ENDPOINT);
            // Branch 1 must reach the same chamber that branch 0 found.
            if (chamber != null && chamber != target.chamber())
                return failure(timing, PowerState.DIFFERENT_CHAMBERS);
            chamber = target.chamber();
            banks[branch] = target.bank();
            segments.add(conditionerOutput.pos());
            segments.add(target.pos());
        }
        // Both branches landing on one conditioner, or two conditioners feeding one bank, is
        // rejected.
        if (units[0] == units[1] || banks[0] == banks[1])
            return failure(timing, PowerState.DUPLICATE_CONDITIONER);
        // Compares the world cell positions of each pair, so units whose layouts share any block
        // are refused even when each one checked as formed.
        if (PowerStructure.overlap(units[0], units[1]) || PowerStructure.overlap(timing, units[0])
                || PowerStructure.overlap(timing, units[1]))
            return failure(timing, PowerState.OVERLAPPING_UNITS);
        return new Circuit(PowerState.READY, timing, units[0], units[1], chamber,
                banks[0], banks[1], List.copyOf(segments));
    }

    /** Server-side circuit feeding this chamber, traced back from coil bank 0; null if there is none. */
    public static Circuit forChamber(ControllerBlockEntity chamber) {
        Level level = chamber.getLevel();
        if (level == null || level.isClientSide || !chamber.dualCoilInput() || !chamber.isFormed()) return null;
        Circuit cached = chamber.cachedPowerCircuit;
        // The chamber's cached circuit is reused only if its timing unit still holds it as the
        // current result at this revision and its wires are intact.
        if (cached != null && cached.chamber() == chamber
                && cached.timing().cachedRevision == revision(level)
                && cached.timing().cachedCircuit == cached && cached.intact()) return cached;
        // Walks backward from coil bank 0 only, so a circuit is found here only when one of its
        // branches ends at bank 0.
        Line first = trace(level, coil(chamber, 0));
        if (first.state() != PowerState.READY) return null;
        Endpoint out = other(first, chamber.coilPosition(0));
        if (out == null || out.unit() == null || out.role() != TerminalRole.CONDITIONER_OUTPUT)
            return null;
        // Jumps from the conditioner whose output reached the coil to that conditioner's input
        // terminal, then traces that wire back toward a timing output.
        Endpoint input = terminal(out.unit(), TerminalRole.CONDITIONER_INPUT);
        Line incoming = trace(level, input);
        if (incoming.state() != PowerState.READY) return null;
        Endpoint source = other(incoming, input.pos());
        if (source == null || source.unit() == null
                || source.unit().kind() != PowerStructure.Kind.TIMING
                || (source.role() != TerminalRole.OUTPUT_A && source.role() != TerminalRole.OUTPUT_B))
            return null;
        // The forward resolve does the full validation and refreshes every cache, and its result
        // counts only if it lands on this same chamber.
        Circuit circuit = resolve(source.unit());
        return circuit.connected() && circuit.chamber() == chamber ? circuit : null;
    }

    public static HighVoltageInput.Status coilStatus(ControllerBlockEntity chamber) {
        // Clients rely on the synchronised flag; the server traces the circuit.
        if (chamber.getLevel() != null && chamber.getLevel().isClientSide)
            return chamber.conditionedClient ? HighVoltageInput.Status.CONDITIONED : HighVoltageInput.Status.CONDITIONING_REQUIRED;
        // Reporting CONDITIONED needs an intact circuit and a timing unit whose HV input status is
        // accepted.
        Circuit circuit = forChamber(chamber);
        return circuit != null && circuit.live() ? HighVoltageInput.Status.CONDITIONED : HighVoltageInput.Status.CONDITIONING_REQUIRED;
    }

    private PulseNetwork() {
    }
}
