/*
 * Describes two multiblock unit layouts as core-relative cells and maps them to world positions
 * for a given core facing. The mapping is used three ways: check verifies each cell's block in
 * list order, overlap tests whether two units share a position, and owner inverts it to find the
 * formed unit a non-core block belongs to. Offsets run x toward the facing's counterclockwise
 * side, y up, and z away from the front.
 */
package com.lorvivik.resonance.power;

import com.lorvivik.resonance.content.ResonanceContent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Multiblock layouts of the power units; cell positions rotate with the core's facing. */
public final class PowerStructure {

    public enum Kind {TIMING, CONDITIONER}

    public enum Part {CORE, CASING, CAPACITOR, TERMINAL}

    public record Cell(int x, int y, int z, Part part, TerminalRole role) {
    }

    public record Check(boolean formed, boolean unloaded, BlockPos missing) {

        public static Check complete() {
            return new Check(true, false, null);
        }
    }

    /**
     * One layer of four cells: the core, the HV input directly behind it, output A beside it on
     * the counterclockwise side, and output B diagonally behind.
     */
    public static final List<Cell> TIMING = List.of(
            new Cell(0, 0, 0, Part.CORE, TerminalRole.UNASSIGNED),
            new Cell(0, 0, 1, Part.TERMINAL, TerminalRole.HV_INPUT),
            new Cell(1, 0, 0, Part.TERMINAL, TerminalRole.OUTPUT_A),
            new Cell(1, 0, 1, Part.TERMINAL, TerminalRole.OUTPUT_B));

    public static final List<Cell> CONDITIONER = conditioner();

    /**
     * Builds a block 3 wide, 2 deep and 3 tall, giving 18 cells; y is outermost and x innermost,
     * so the list starts at (-1,0,0). The middle layer is all capacitors and the core is at
     * (0,0,0). The two rear top corners become terminals, with x -1 as input and x 1 as output,
     * and the remaining 9 cells are casing.
     */
    private static List<Cell> conditioner() {
        List<Cell> cells = new ArrayList<>();
        for (int y = 0; y < 3; y++) for (int z = 0; z < 2; z++) for (int x = -1; x <= 1; x++) {
            Part part = y == 1 ? Part.CAPACITOR : Part.CASING;
            TerminalRole role = TerminalRole.UNASSIGNED;
            if (x == 0 && y == 0 && z == 0) part = Part.CORE;
            if (y == 2 && z == 1 && x != 0) {
                part = Part.TERMINAL;
                role = x < 0 ? TerminalRole.CONDITIONER_INPUT : TerminalRole.CONDITIONER_OUTPUT;
            }
            cells.add(new Cell(x, y, z, part, role));
        }
        return List.copyOf(cells);
    }

    public static List<Cell> cells(Kind kind) {
        return kind == Kind.TIMING ? TIMING : CONDITIONER;
    }

    public static Block block(Kind kind, Part part) {
        return switch (part) {
            case CORE -> kind == Kind.TIMING ? ResonanceContent.TIMING.get() : ResonanceContent.CONDITIONER.get();
            case CASING -> ResonanceContent.CASING.get();
            case CAPACITOR -> ResonanceContent.CAPACITOR.get();
            case TERMINAL -> ResonanceContent.HV_TERMINAL.get();
        };
    }

    /**
     * Example: a core at (10,64,10) facing north and cell (1,0,1) moves one block west (north's
     * counterclockwise side) and one south, giving (9,64,11).
     */
    public static BlockPos world(BlockPos core, Direction front, Cell cell) {
        return core.relative(front.getCounterClockWise(), cell.x()).above(cell.y())
                .relative(front.getOpposite(), cell.z());
    }

    /**
     * Throws NoSuchElementException when the kind has no cell with that role, for example
     * CONDITIONER_INPUT on a timing unit.
     */
    public static Cell terminal(Kind kind, TerminalRole role) {
        return cells(kind).stream().filter(cell -> cell.role() == role).findFirst().orElseThrow();
    }

    public static Direction face(Kind kind, Direction front, TerminalRole role) {
        return Direction.UP;
    }

    /**
     * Stops at the first failing cell in list order, so missing names the earliest bad position,
     * and an unloaded chunk is flagged separately. The core must also face front, not merely be
     * the right block.
     */
    public static Check check(Level level, BlockPos core, Direction front, Kind kind) {
        for (Cell cell : cells(kind)) {
            BlockPos pos = world(core, front, cell);
            if (!level.hasChunkAt(pos)) return new Check(false, true, pos);
            BlockState state = level.getBlockState(pos);
            if (!state.is(block(kind, cell.part()))) return new Check(false, false, pos);
            if (cell.part() == Part.CORE && state.getValue(PowerBlock.FACING) != front)
                return new Check(false, false, pos);
        }
        return Check.complete();
    }

    public static boolean overlap(PowerBlockEntity a, PowerBlockEntity b) {
        HashSet<BlockPos> positions = new HashSet<>();
        for (Cell cell : cells(a.kind())) positions.add(world(a.getBlockPos(), a.front(), cell));
        for (Cell cell : cells(b.kind()))
            if (positions.contains(world(b.getBlockPos(), b.front(), cell))) return true;
        return false;
    }

    /** Finds the single formed unit whose structure contains the given cell; null if none or ambiguous. */
    public static PowerBlockEntity owner(Level level, BlockPos part) {
        if (level == null || !level.hasChunkAt(part)) return null;
        PowerBlockEntity found = null;
        // Tries every kind, horizontal facing and non-core cell; subtracting that cell's offset
        // from the given position gives where the core would be if this block were that cell.
        for (Kind kind : Kind.values()) for (Direction front : Direction.Plane.HORIZONTAL) for (Cell cell : cells(kind)) {
            if (cell.part() == Part.CORE) continue;
            BlockPos candidate = part.subtract(world(BlockPos.ZERO, front, cell));
            if (!level.hasChunkAt(candidate)
                    || !(level.getBlockEntity(candidate) instanceof PowerBlockEntity be)
                    || be.kind() != kind || be.front() != front || !be.formed()) continue;
            // Two different formed units claiming the position make it ambiguous; the same unit
            // matched more than once is kept.
            if (found != null && found != be) return null;
            found = be;
        }
        return found;
    }

    private PowerStructure() {
    }
}
