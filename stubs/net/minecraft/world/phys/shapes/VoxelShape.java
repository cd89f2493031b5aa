/* Stand-in for Minecraft's VoxelShape (the host game is not served): a shape kept as one box. */
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final AABB bounds;

    public VoxelShape(AABB bounds) { this.bounds = bounds; }

    public AABB bounds() { return bounds; }
}
