/*
 * Defines the block layout of the resonance chamber in two sizes and tests a placed chamber
 * against it. Each layout is a fixed list of cells in controller-relative coordinates (x sideways,
 * y up, z away from the controller's front), built once at class load. world() and local() convert
 * between cells and world positions from the controller's position and facing. check() walks the
 * list in order and reports the first wrong cell by index, or a required port kind that is absent,
 * or READY with the accepted port positions. block() and stateFor() give the state each cell
 * should hold, with ports turned to face out of the chamber.
 */
package com.lorvivik.resonance.content;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class ResonanceStructure {
    /**
     * AIR marks cells that must stay empty, apart from the crystal cell, which check() also lets
     * hold a managed crystal.
     */
    public enum Role {
        CASING, GLASS, COIL, CONTROLLER, ENERGY, COOLANT, FEED, OUTPUT, AIR, CONTROL_LINK, STATUS_LINK
    }

    /**
     * size is the edge of the cube the cell grid is built from, so LARGE is 5×5×5 and LEGACY
     * 3×3×3; height also counts LARGE's coil-head row at y = 5.
     */
    public enum Layout {
        LARGE(5, 6), LEGACY(3, 3);
        public final int size, height;
        Layout(int size, int height) { this.size = size; this.height = height; }
        public List<Cell> cells() { return this == LARGE ? CELLS : LEGACY_CELLS; }
        public String key() {
            return "layout.create_resonance." + name().toLowerCase(Locale.ROOT);
        }
    }

    public record Cell(int x, int y, int z, Role role) { }

    /**
     * missingCell is the index into layout.cells() of the first wrong cell, or -1; missingRole is
     * set only for MISSING_PORTS, and ports holds the port positions accepted before the result
     * was made.
     */
    public record Check(Layout layout, ChamberState state, int missingCell, Role missingRole, List<BlockPos> ports) {
        public Check(Layout layout, ChamberState state, int missingCell) {
            this(layout, state, missingCell, null, List.of());
        }

        public boolean formed() {
            return state == ChamberState.READY;
        }
    }

    /**
     * LARGE holds 125 grid cells plus 2 coil heads, 127 in all; LEGACY holds 27.
     */
    public static final List<Cell> CELLS = cells(Layout.LARGE);
    public static final List<Cell> LEGACY_CELLS = cells(Layout.LEGACY);

    /**
     * Cells are added with y outermost, then z, then x, so a LARGE grid cell sits at index y*25 +
     * z*5 + (x+2); the controller at (0,0,0) is index 2.
     */
    private static List<Cell> cells(Layout layout) {
        List<Cell> cells = new ArrayList<>();
        int n = layout.size;
        int r = n / 2;
        for (int y = 0; y < n; y++) for (int z = 0; z < n; z++) for (int x = -r; x <= r; x++) {
            Role role;
            // The legacy crystal cell (0,1,1) stays AIR between coils at (0,0,1) and (0,2,1), with
            // glass on the four cells beside it in row 1.
            if (layout == Layout.LEGACY) {
                role = Role.CASING;
                if (x == 0 && y == 0 && z == 0) role = Role.CONTROLLER;
                else if (x == 0 && y == 0 && z == 2) role = Role.ENERGY;
                else if (x == -1 && y == 0 && z == 1) role = Role.COOLANT;
                else if (x == 1 && y == 0 && z == 1) role = Role.FEED;
                else if (x == 0 && y == 2 && z == 0) role = Role.OUTPUT;
                else if (x == 0 && z == 1) role = y == 1 ? Role.AIR : Role.COIL;
                else if (y == 1 && (x == 0 || z == 1)) role = Role.GLASS;
            } else {
                // floor is true for both the bottom row and the roof row.
                boolean floor = y == 0 || y == n - 1;
                boolean wall = Math.abs(x) == 2 || z == 0 || z == n - 1;
                // The four corner columns are casing, the other wall cells glass, and everything
                // inside air.
                role = floor ? Role.CASING : wall ? ((Math.abs(x) == 2 && (z == 0 || z == n - 1)) ? Role.CASING : Role.GLASS) : Role.AIR;
                // Two coil columns at x = ±1, z = 3 run through every row, replacing floor and
                // roof casing too.
                if (Math.abs(x) == 1 && z == 3) role = Role.COIL;
                // This coil sits directly under the crystal cell (0,2,2).
                if (x == 0 && y == 1 && z == 2) role = Role.COIL;
                if (y == 0) {
                    if (x == 0 && z == 0) role = Role.CONTROLLER;
                    else if (x == -2 && z == 2) role = Role.COOLANT;
                    else if (x == 2 && z == 2) role = Role.FEED;
                    else if (x == 1 && z == 0) role = Role.OUTPUT;
                    else if (x == -1 && z == 0) role = Role.CONTROL_LINK;
                    else if (x == 1 && z == 4) role = Role.STATUS_LINK;
                }
            }
            cells.add(new Cell(x, y, z, role));
        }
        // Added after the grid, so the coil heads take indices 125 and 126.
        if (layout == Layout.LARGE) {
            cells.add(coilHead(0)); cells.add(coilHead(1));
        }
        return List.copyOf(cells);
    }

    public static boolean isPortRole(Role role) {
        return switch (role) {
            case ENERGY, COOLANT, FEED, OUTPUT, CONTROL_LINK, STATUS_LINK -> true;
            default -> false;
        };
    }
    // Topmost coil cell of a bank, one above the roof.
    public static Cell coilHead(int bank) { return new Cell(bank == 0 ? -1 : 1, 5, 3, Role.COIL); }
    /**
     * Returns null when the layout has no cell of that role, as for ENERGY in LARGE.
     */
    public static Cell portCell(Role role) { return portCell(Layout.LARGE, role); }
    public static Cell portCell(Layout layout, Role role) {
        return layout.cells().stream().filter(c -> c.role() == role).findFirst().orElse(null);
    }

    /**
     * For LARGE a port may go on any non-corner wall cell in rows 0 to 4 except the controller's,
     * whatever role the cell has; e.g. (2,3,1) passes and (2,0,0) fails.
     */
    public static boolean portAllowed(Layout layout, Cell cell) {
        if(layout == Layout.LEGACY) return isPortRole(cell.role());
        int x = cell.x(), y = cell.y(), z = cell.z();
        return y >= 0 && y < 5 && Math.abs(x) <= 2 && z >= 0 && z < 5
                && (Math.abs(x) == 2 || z == 0 || z == 4) && !(Math.abs(x) == 2 && (z == 0 || z == 4))
                && !(x == 0 && y == 0 && z == 0);
    }

    /**
     * With front NORTH, counter-clockwise is WEST, so cell (1,2,3) lies 1 west, 3 south and 2 up
     * of the controller.
     */
    public static BlockPos world(BlockPos controller, Direction front, Cell c) {
        return controller.relative(front.getCounterClockWise(), c.x()).relative(front.getOpposite(), c.z()).above(c.y());
    }

    /**
     * Projects the offset onto the same two horizontal axes; with front NORTH an offset of
     * (-1,2,3) gives x = 1, z = 3. AIR is only a placeholder role.
     */
    public static Cell local(BlockPos controller, Direction front, BlockPos pos) {
        BlockPos d = pos.subtract(controller);
        Direction right = front.getCounterClockWise(), inward = front.getOpposite();
        return new Cell(d.getX()*right.getStepX() + d.getZ()*right.getStepZ(), d.getY(),
                d.getX()*inward.getStepX() + d.getZ()*inward.getStepZ(), Role.AIR);
    }

    public static Direction outward(Direction front, Role role) {
        return switch (role) {
            case ENERGY, STATUS_LINK -> front.getOpposite();
            case COOLANT -> front.getClockWise();
            case FEED -> front.getCounterClockWise();
            default -> front;
        };
    }
    /**
     * For LARGE the facing comes from the wall the cell is on: front wall faces front, back wall
     * faces back, and side walls face away from the centre.
     */
    public static Direction outward(Direction front, Layout layout, Cell cell) {
        if(layout == Layout.LEGACY) return outward(front, cell.role());
        if(cell.z() == 0) return front;
        if(cell.z() == 4) return front.getOpposite();
        return cell.x() < 0 ? front.getClockWise() : front.getCounterClockWise();
    }

    public static Block block(Role role) {
        return switch (role) {
            case CASING -> ResonanceContent.CASING.get();
            case GLASS -> ResonanceContent.GLASS.get();
            case COIL -> ResonanceContent.COIL.get();
            case CONTROLLER -> ResonanceContent.CONTROLLER.get();
            case ENERGY, COOLANT, FEED, OUTPUT, CONTROL_LINK, STATUS_LINK -> ResonanceContent.PORT.get();
            default -> Blocks.AIR;
        };
    }
    /**
     * Only the coil heads at y = 5 of LARGE are marked TERMINAL.
     */
    public static BlockState stateFor(Cell cell, Direction front, Layout layout) {
        BlockState state = block(cell.role()).defaultBlockState();
        if (cell.role() == Role.CONTROLLER) return state.setValue(ControllerBlock.HORIZONTAL_FACING, front);
        if (cell.role() == Role.COIL && layout == Layout.LARGE && cell.y() == 5)
            return state.setValue(CoilBlock.TERMINAL, true);
        if (isPortRole(cell.role())) return state
                .setValue(PortBlock.FACING, outward(front, layout, cell))
                .setValue(PortBlock.MODE, PortMode.of(cell.role()));
        return state;
    }

    public static Check check(Level level, BlockPos controller, Direction front) {
        return check(level, controller, front, Layout.LARGE);
    }
    /**
     * All chunks are checked before any block is read, so an unloaded chamber gives UNLOADED
     * instead of a false mismatch.
     */
    public static Check check(Level level, BlockPos controller, Direction front, Layout layout) {
        for (Cell cell : layout.cells()) if (!level.hasChunkAt(world(controller, front, cell)))
            return new Check(layout, ChamberState.UNLOADED, -1);
        List<BlockPos> ports = new ArrayList<>();
        EnumMap<Role, Integer> counts = new EnumMap<>(Role.class);
        var cells = layout.cells();
        for (int i = 0; i < cells.size(); i++) {
            Cell cell = cells.get(i);
            BlockPos pos = world(controller, front, cell);
            BlockState state = level.getBlockState(pos);
            boolean ok;
            // Any port is judged by its position and facing; LEGACY also needs its actual role to
            // match the cell's.
            if (state.getBlock() instanceof PortBlock port) {
                Role actual = port.role(state);
                ok = portAllowed(layout, cell)
                        && state.getValue(PortBlock.FACING) == outward(front, layout, cell);
                if(layout == Layout.LEGACY) ok &= actual == cell.role();
                if (ok) {
                    ports.add(pos);
                    counts.merge(actual, 1, Integer::sum);
                }
            } else if (isPortRole(cell.role()) && layout == Layout.LARGE) {
                // In LARGE a designated port cell with no port may be plain casing.
                ok = state.is(ResonanceContent.CASING.get());
            } else if (cell.role() == Role.AIR && isCrystalCell(layout, cell)) {
                // The core may be empty or hold a managed crystal owned by this controller.
                ok = state.isAir() || (state.is(ResonanceContent.CRYSTAL.get())
                        && state.getValue(EchoCrystalBlock.MANAGED)
                        && EchoCrystalBlockEntity.ownedBy(level, pos, controller));
            } else ok = cell.role() == Role.AIR ? state.isAir() : state.is(block(cell.role()));
            // The first failing cell stops the scan and its index is returned.
            if (!ok) return new Check(layout, ChamberState.INCOMPLETE, i);
        }
        // LARGE needs no ENERGY port; the first required role with no accepted port is reported.
        for (Role role : layout == Layout.LEGACY
                ? List.of(Role.ENERGY, Role.COOLANT, Role.FEED, Role.OUTPUT)
                : List.of(Role.COOLANT, Role.FEED, Role.OUTPUT)) if (counts.getOrDefault(role, 0) == 0)
            return new Check(layout, ChamberState.MISSING_PORTS, -1, role, List.copyOf(ports));
        return new Check(layout, ChamberState.READY, -1, null, List.copyOf(ports));
    }
    /**
     * Centre of the grid: (0,2,2) for LARGE, (0,1,1) for LEGACY.
     */
    public static boolean isCrystalCell(Layout layout, Cell cell) {
        return cell.x() == 0 && cell.y() == layout.size / 2 && cell.z() == layout.size / 2;
    }
    private ResonanceStructure() { }
}
