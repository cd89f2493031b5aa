/* Stand-in for Minecraft's LevelReader (the host game is not served). */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelReader extends BlockGetter {
    boolean hasChunkAt(BlockPos pos);
}
