/* Stand-in for the game's math Axis (the host game is not served): rotations about the positive Y and Z axes. */
package com.mojang.math;

import org.joml.Quaternionf;

public interface Axis {
    Axis YP = degrees -> new Quaternionf().rotationY((float) Math.toRadians(degrees));
    Axis ZP = degrees -> new Quaternionf().rotationZ((float) Math.toRadians(degrees));

    Quaternionf rotationDegrees(float degrees);
}
