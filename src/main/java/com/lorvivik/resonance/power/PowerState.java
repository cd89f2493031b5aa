/*
 * Operating states of a power structure; key() builds the translation key, so READY maps to
 * power_state.create_resonance.ready.
 */
package com.lorvivik.resonance.power;

import java.util.Locale;

public enum PowerState {
    INCOMPLETE, UNLOADED, NO_HV, CONNECT_A, CONNECT_B, CONNECT_COILS,
    MERGED_LINE, WRONG_ENDPOINT, DUPLICATE_CONDITIONER, OVERLAPPING_UNITS,
    DIFFERENT_CHAMBERS, READY, CHARGING, PULSING, CONNECT_TIMING, WRONG_MODE;

    public String key() {
        return "power_state.create_resonance." + name().toLowerCase(Locale.ROOT);
    }
}
