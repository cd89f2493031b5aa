/* Stand-in for Minecraft's Mirror (the host game is not served). */
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    /** The rotation that mirrors a horizontal facing: a half turn when the facing lies across the mirror. */
    public Rotation getRotation(Direction facing) {
        Direction.Axis across = this == LEFT_RIGHT ? Direction.Axis.Z : this == FRONT_BACK ? Direction.Axis.X : null;
        return facing.getAxis() == across ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
