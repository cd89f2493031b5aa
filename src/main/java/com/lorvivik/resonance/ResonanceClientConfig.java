/*
 * Defines the client config spec: two 0-to-1 sliders and three toggles for chamber visuals and
 * sound, each with the description shown in the generated file.
 */
package com.lorvivik.resonance;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Client-side presentation settings. */
public final class ResonanceClientConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.DoubleValue PARTICLES;
    public static final ModConfigSpec.DoubleValue HUM_VOLUME;
    public static final ModConfigSpec.BooleanValue ARCS;
    public static final ModConfigSpec.BooleanValue SOUND;
    public static final ModConfigSpec.BooleanValue COOLANT;

    static {
        // Entries are defined in order on one builder, and build() at the end produces SPEC only
        // after every field is assigned.
        final var b = new ModConfigSpec.Builder();
        PARTICLES = b.comment(
                "Chamber particles and subtle crystal glints. 0 disables them; 1 is the default."
                        + " Crystal glints also respect vanilla particle settings.")
                .defineInRange("particleDensity", 1.0, 0.0, 1.0);
        ARCS = b.comment(
                "Render the continuous charge arcs, soft crystal brightness pulses, orbiting rings"
                        + " and harvest ripple. The crystal retains its faint base glow when disabled.")
                .define("chargeEffects", true);
        SOUND = b.comment("Play the quiet positional resonance hum and local echo chimes.")
                .define("ambientSound", true);
        HUM_VOLUME = b.comment(
                "Resonance hum loudness, also scaled by Minecraft Blocks volume. 0 disables the"
                        + " continuous hum.")
                .defineInRange("humVolume", 0.75, 0.0, 1.0);
        COOLANT = b.comment(
                "Show a native water coolant bath below the crystal, matching the real tank level.")
                .define("showCoolant", true);
        SPEC = b.build();
    }
}
