/*
 * Lists the statuses a chamber controller can report, each mapped to its own translation key.
 */
package com.lorvivik.resonance.content;

import java.util.Locale;

/** What the controller is doing or waiting for. */
public enum ChamberState {
    INCOMPLETE,
    UNLOADED,
    REDSTONE_PAUSED,
    NO_SEED,
    NO_FEEDSTOCK,
    OUTPUT_FULL,
    TOO_SLOW,
    NO_POWER,
    NO_COOLANT,
    GROWING,
    READY,
    MISSING_PORTS,
    CONTROL_PAUSED,
    LINK_PAUSED,
    COIL_POWER_REQUIRED,
    HV_INPUT_REQUIRED,
    LEGACY_UPGRADE_REQUIRED;

    /**
     * Builds the lang key from the constant name, so NO_POWER gives
     * "state.create_resonance.no_power"; Locale.ROOT keeps the lowercasing the same on every
     * system locale.
     */
    public String key() {
        return "state.create_resonance." + name().toLowerCase(Locale.ROOT);
    }
}
