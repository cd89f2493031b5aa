/* Stand-in for Power Grid's BlockWireEndpoint (the mod is not served): a wire end fixed to one terminal of a block. */
package org.patryk3211.powergrid.electricity.wire;

import net.minecraft.core.BlockPos;

public record BlockWireEndpoint(BlockPos pos, int terminal) {
    public BlockPos getPos() { return pos; }
    public int getTerminal() { return terminal; }
}
