/* Stand-in for Minecraft's BlockEntityRendererProvider (the host game is not served): makes a renderer from the client's context. */
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    class Context {
        private final BlockRenderDispatcher blocks = new BlockRenderDispatcher();

        public BlockRenderDispatcher getBlockRenderDispatcher() { return blocks; }
    }
}
