/* Stand-in for Minecraft's TransparentBlock (the host game is not served). */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class TransparentBlock extends Block {
    public TransparentBlock(BlockBehaviour.Properties properties) { super(properties); }
}
