/* Stand-in for Catnip's CachedBuffers (Catnip is not served): hands out partial models turned to a facing. */
package net.createmod.catnip.render;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public final class CachedBuffers {
    public static SuperByteBuffer partialFacing(ResourceLocation partial, BlockState state, Direction facing) { return new SuperByteBuffer(partial, facing); }

    private CachedBuffers() { }
}
