/* Stand-in for Create's DisplayLinkContext (Create is not served): the level and the source position a display link reads. */
package com.simibubi.create.content.redstone.displayLink;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class DisplayLinkContext {
    private final Level level;
    private final BlockPos sourcePos;

    public DisplayLinkContext(Level level, BlockPos sourcePos) { this.level = level; this.sourcePos = sourcePos; }

    public Level level() { return level; }
    public BlockPos getSourcePos() { return sourcePos; }
    public BlockEntity getSourceBlockEntity() { return level.getBlockEntity(sourcePos); }
}
