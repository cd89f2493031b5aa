/* Stand-in for Power Grid's IAcceptConnector (the mod is not served): a block a device connector may be placed on. */
package org.patryk3211.powergrid.electricity.deviceconnector;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public interface IAcceptConnector {
    boolean canConnect(LevelReader world, BlockPos pos, BlockState state, Direction face);
    boolean isPolarized();
}
