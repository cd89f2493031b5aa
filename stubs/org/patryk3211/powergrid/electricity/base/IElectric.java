/* Stand-in for Power Grid's IElectric (the mod is not served): a block with wire terminals. */
package org.patryk3211.powergrid.electricity.base;

import net.minecraft.world.level.block.state.BlockState;

public interface IElectric {
    ITerminalPlacement terminal(BlockState state, int terminal);
}
