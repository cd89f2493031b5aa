/* Stand-in for Create's BlockStressValues (Create is not served): the stress impact registered per block. */
package com.simibubi.create.api.stress;

import java.util.HashMap;
import java.util.Map;
import java.util.function.DoubleSupplier;

import net.minecraft.world.level.block.Block;

public final class BlockStressValues {
    public static final Registry IMPACTS = new Registry();

    public static double getImpact(Block block) { DoubleSupplier value = IMPACTS.get(block); return value == null ? 0 : value.getAsDouble(); }

    public static final class Registry {
        private final Map<Block, DoubleSupplier> values = new HashMap<>();

        public void register(Block block, DoubleSupplier value) { values.put(block, value); }
        public DoubleSupplier get(Block block) { return values.get(block); }
    }

    private BlockStressValues() { }
}
