/* Stand-in for Catnip's AngleHelper (Create's library is not served). */
package net.createmod.catnip.math;

import net.minecraft.core.Direction;

public final class AngleHelper {
    /** Degrees about the vertical axis: south 0, east 90, north 180, west 270. */
    public static float horizontalAngle(Direction facing) {
        return switch (facing) { case EAST -> 90; case NORTH -> 180; case WEST -> 270; default -> 0; };
    }

    private AngleHelper() { }
}
