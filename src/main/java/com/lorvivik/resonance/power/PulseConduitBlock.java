/*
 * Plain conduit block of the pulse circuit; it carries no state or behaviour of its own.
 */
package com.lorvivik.resonance.power;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class PulseConduitBlock extends Block {
    public PulseConduitBlock(BlockBehaviour.Properties properties) { super(properties); }
}
