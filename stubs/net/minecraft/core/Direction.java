/* Stand-in for Minecraft's Direction (the host game is not served): the six block faces and their turns. */
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    public enum Axis { X, Y, Z;
        public boolean isHorizontal() { return this != Y; }
        public boolean isVertical() { return this == Y; }
    }

    /**
     * Only HORIZONTAL exists here; Minecraft's Plane also has VERTICAL, which iterates UP and
     * DOWN.
     */
    public enum Plane implements Iterable<Direction> {
        HORIZONTAL;
        @Override public Iterator<Direction> iterator() { return List.of(NORTH, EAST, SOUTH, WEST).iterator(); }
    }

    private final int x, y, z;

    Direction(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int getStepX() { return x; }
    public int getStepY() { return y; }
    public int getStepZ() { return z; }
    public BlockPos getNormal() { return new BlockPos(x, y, z); }
    public Axis getAxis() { return x != 0 ? Axis.X : y != 0 ? Axis.Y : Axis.Z; }

    public Direction getOpposite() {
        return switch (this) { case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST; };
    }

    /** Turns a quarter clockwise seen from above; vertical faces have no turn. */
    public Direction getClockWise() {
        return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get clockwise facing of " + this); };
    }

    public Direction getCounterClockWise() { return getClockWise().getOpposite(); }

    @Override public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
}
