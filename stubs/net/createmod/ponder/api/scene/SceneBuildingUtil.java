/* Stand-in for Ponder's SceneBuildingUtil (Ponder is not served): makes selections. */
package net.createmod.ponder.api.scene;

import net.minecraft.core.BlockPos;

/**
 * Only selections are offered here; Ponder's util also gives vector and grid helpers.
 */
public class SceneBuildingUtil {
    private final SelectionUtil select = new SelectionUtil();

    public SelectionUtil select() { return select; }

    public static class SelectionUtil {
        public Selection fromTo(int x0, int y0, int z0, int x1, int y1, int z1) { return Selection.fromTo(x0, y0, z0, x1, y1, z1); }

        public Selection position(int x, int y, int z) { return fromTo(x, y, z, x, y, z); }

        public Selection position(BlockPos pos) { return position(pos.getX(), pos.getY(), pos.getZ()); }
    }
}
