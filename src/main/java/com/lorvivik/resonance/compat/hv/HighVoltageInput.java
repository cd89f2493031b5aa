/*
 * Classifies the block directly above a coil head as a high-voltage input. It picks a per-mod
 * checker by the block's registry id, but only when that mod's config flag is set and the mod is
 * loaded. Status values carry whether they are accepted and a translation key. allowGridProbe and
 * voltage answer separate questions about a Power Grid device connector in the same place.
 */
package com.lorvivik.resonance.compat.hv;

import com.lorvivik.resonance.ResonanceConfig;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.fml.ModList;

public final class HighVoltageInput {
    public enum Status {
        MISSING,
        WRONG_TIER,
        WRONG_FACING,
        NO_WIRE,
        WRONG_WIRE,
        WRONG_MODE,
        UNLOADED,
        IE_HV,
        CA_ELECTRUM,
        LOW_VOLTAGE,
        POWER_GRID_HV,
        CONDITIONING_REQUIRED,
        CONDITIONED;

        /**
         * Exactly four statuses are accepted; all the others reject the input.
         */
        public boolean accepted() {
            return this == IE_HV || this == CA_ELECTRUM || this == POWER_GRID_HV || this == CONDITIONED;
        }

        public String key() {
            // LOW_VOLTAGE, for example, becomes hv.create_resonance.low_voltage.
            return "hv.create_resonance." + name().toLowerCase(Locale.ROOT);
        }
    }

    public static Status status(Level level, BlockPos head) {
        if (level == null)
            return Status.MISSING;
        var support = head.above();
        // The chunk is checked before the block state is read, so an unloaded support reports
        // UNLOADED rather than MISSING.
        if (!level.hasChunkAt(support))
            return Status.UNLOADED;
        var block = level.getBlockState(support);
        if (block.isAir())
            return Status.MISSING;
        var id = BuiltInRegistries.BLOCK.getKey(block.getBlock()).toString();
        if (id.equals("immersiveengineering:connector_hv") && ResonanceConfig.ALLOW_IE.get() && ModList.get().isLoaded("immersiveengineering"))
            return ImmersiveHV.status(level, support);
        if (id.equals("createaddition:large_connector") && ResonanceConfig.ALLOW_CA.get() && ModList.get().isLoaded("createaddition"))
            return CreateAdditionHV.status(level, support);
        if (id.equals("powergrid:device_connector") && ResonanceConfig.ALLOW_PG.get() && ModList.get().isLoaded("powergrid"))
            return PowerGridHV.status(level, support);
        // Reached for any unrecognised block, and also for a recognised connector whose config
        // flag is off or whose mod is absent.
        return Status.WRONG_TIER;
    }

    public static boolean allowGridProbe(Level level, BlockPos head) {
        if (level == null || !ModList.get().isLoaded("powergrid") || !level.hasChunkAt(head.above()))
            return false;
        var block = level.getBlockState(head.above());
        // Because && binds tighter than ||, this is true for air, or for a device connector with a
        // FACING property pointing down.
        return block.isAir() || BuiltInRegistries.BLOCK.getKey(block.getBlock()).toString()
            .equals("powergrid:device_connector")
            && block.hasProperty(BlockStateProperties.FACING)
            && block.getValue(BlockStateProperties.FACING) == Direction.DOWN;
    }

    public static double voltage(Level level, BlockPos head) {
        var support = head.above();
        // Returns 0 for a null level, an unloaded support chunk or a missing powergrid mod, and
        // asks PowerGridHV otherwise.
        return level == null || !level.hasChunkAt(support) || !ModList.get().isLoaded("powergrid")
            ? 0
            : PowerGridHV.voltage(level, support);
    }

    private HighVoltageInput() {
    }
}
