/*
 * Declares the server-side balance spec in two sections. The resonance section holds growth
 * energy, input limits, shaft speeds, cooling and stress. The conditioning section holds buffer
 * sizes, pulse timing, wire tracing limits, connector toggles and grid output. Each value is a
 * static handle that the rest of the mod reads through get(). Its range bounds what the config
 * file may hold, and its comment becomes the description in the generated file.
 */
package com.lorvivik.resonance;

import com.lorvivik.resonance.content.ControllerBlockEntity;
import com.lorvivik.resonance.power.PowerBlockEntity;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Server-authoritative balance values. */
public final class ResonanceConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.LongValue ENERGY_PER_SHARD;
    public static final ModConfigSpec.IntValue MAX_INPUT;
    public static final ModConfigSpec.IntValue BUFFER;
    public static final ModConfigSpec.IntValue MIN_RPM;
    public static final ModConfigSpec.IntValue FULL_SPEED_RPM;
    public static final ModConfigSpec.IntValue FE_PER_MB;
    public static final ModConfigSpec.DoubleValue STRESS;
    public static final ModConfigSpec.DoubleValue MIN_GRID_VOLTS;
    public static final ModConfigSpec.DoubleValue GRID_OUTPUT_VOLTS;
    public static final ModConfigSpec.DoubleValue GRID_OUTPUT_AMPS;
    public static final ModConfigSpec.IntValue TIMING_BUFFER;
    public static final ModConfigSpec.IntValue CONDITIONER_BUFFER;
    public static final ModConfigSpec.IntValue COIL_INPUT_BUFFER;
    public static final ModConfigSpec.IntValue PULSE_TICKS;
    public static final ModConfigSpec.IntValue NETWORK_NODES;
    public static final ModConfigSpec.IntValue WATER_BUFFER;
    public static final ModConfigSpec.BooleanValue ALLOW_IE;
    public static final ModConfigSpec.BooleanValue ALLOW_CA;
    public static final ModConfigSpec.BooleanValue ALLOW_PG;

    static {
        final var b = new ModConfigSpec.Builder();
        // push opens the resonance section, so the following keys live under it until the matching
        // pop.
        b.push("resonance");
        ENERGY_PER_SHARD = b.comment(
                "Total FE for one Echo Shard. Latched when a new growth cycle starts; uses 64-bit accounting.")
                .defineInRange("energyPerShard", 500_000_000L, 1L, 1_000_000_000_000_000L);
        MAX_INPUT = b.comment("Maximum FE accepted and processed per game tick, shared across every connection.")
                .defineInRange("maxInputFEPerTick", 1_000_000, 1, 100_000_000);
        BUFFER = b.comment(
                "Total FE buffer, split between the two large-chamber coil heads. At least 2 FE"
                        + " is required. Cycle energy uses a long.")
                .defineInRange("energyBuffer", 32_000_000, 2, 1_000_000_000);
        MIN_RPM = b.comment("Minimum shaft speed required for growth, in either rotation direction.")
                .defineInRange("minimumRPM", 64, 1, 256);
        FULL_SPEED_RPM = b.comment(
                "Speed at which growth can use the full configured FE/t. Lower speeds scale throughput linearly.")
                .defineInRange("fullSpeedRPM", 256, 1, 256);
        FE_PER_MB = b.comment(
                "FE that one mB of cooling water supports. Default: 5 buckets per shard. Cooling credit persists.")
                .defineInRange("energyPerMillibucket", 100_000, 1, 1_000_000_000);
        STRESS = b.comment(
                "Mechanical stress impact per RPM. At the default 256 RPM the chamber uses 16,384 SU.")
                .defineInRange("stressImpact", 64.0D, 0.0D, 1_000_000.0D);
        WATER_BUFFER = b.comment(
                "Cooling tank capacity in mB. Applies to each world, including singleplayer. Restart after changing"
                        + " capacities.")
                .defineInRange("waterTankCapacity", ControllerBlockEntity.WATER_CAPACITY, 1_000, 1_000_000);
        b.pop();

        // Second section: keys here sit under conditioning rather than resonance.
        b.push("conditioning");
        TIMING_BUFFER = b.comment(
                "FE storage in the timing cabinet. Restart after capacity changes; shrinking"
                        + " storage clamps excess.")
                .defineInRange("timingBufferFE", PowerBlockEntity.TIMING_CAPACITY, 2, 500_000_000);
        CONDITIONER_BUFFER = b.comment("FE storage in each conditioner.")
                .defineInRange("conditionerBufferFE", PowerBlockEntity.CONDITIONER_CAPACITY, 2, 500_000_000);
        COIL_INPUT_BUFFER = b.comment(
                "FE staging storage at each exposed head before synchronized discharge into the growth bank.")
                .defineInRange("coilInputBufferFE", 16_000_000, 2, 500_000_000);
        PULSE_TICKS = b.comment(
                "Automatic paired-pulse interval, in server ticks. 20 ticks = 1 second. No player"
                        + " tuning required.")
                .defineInRange("pulseIntervalTicks", ControllerBlockEntity.CONDITIONED_PULSE_TICKS, 2, 200);
        NETWORK_NODES = b.comment(
                "Maximum native wire nodes traced per isolated circuit; larger networks pause"
                        + " safely. Does not load chunks.")
                .defineInRange("maximumNetworkNodes", 128, 2, 1024);
        ALLOW_IE = b.comment("Allow native Immersive Engineering HV connectors and steel wire.")
                .define("allowImmersiveEngineering", true);
        ALLOW_CA = b.comment("Allow native C&A Large Connectors and Electrum wire.")
                .define("allowCraftsAndAdditions", true);
        ALLOW_PG = b.comment("Allow native Power Grid Device Connectors and wire circuits.")
                .define("allowPowerGrid", true);
        MIN_GRID_VOLTS = b.comment(
                "Minimum measured Power Grid voltage at a receiving connector. Default is HV: 1000 V.")
                .defineInRange("minimumPowerGridVoltage", 1000.0D, 1.0D, 1_000_000.0D);
        GRID_OUTPUT_VOLTS = b.comment(
                "Open-circuit Power Grid output voltage. Effective output is at least twice the"
                        + " configured minimum; native losses/current limits still apply.")
                .defineInRange("powerGridOutputVoltage", 4096.0D, 1.0D, 1_000_000.0D);
        GRID_OUTPUT_AMPS = b.comment(
                "Maximum current from each FE-backed Power Grid output. Choose native cable sizes"
                        + " rated for this current; no voltage or energy is created without paid FE.")
                .defineInRange("powerGridOutputCurrent", 8.0D, 0.01D, 1_000.0D);
        b.pop();
        // build() runs after the last pop, so both sections are closed.
        SPEC = b.build();
    }

    /**
     * Holds only static handles and is never instantiated.
     */
    private ResonanceConfig() { }
}
