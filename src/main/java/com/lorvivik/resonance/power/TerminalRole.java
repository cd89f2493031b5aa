/*
 * Roles a power structure assigns to terminal positions, serialized as lowercase enum names.
 */
package com.lorvivik.resonance.power;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum TerminalRole implements StringRepresentable {
    UNASSIGNED,
    HV_INPUT,
    OUTPUT_A,
    OUTPUT_B,
    CONDITIONER_INPUT,
    CONDITIONER_OUTPUT;

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * For example, HV_INPUT gives "terminal.create_resonance.hv_input".
     */
    public String key() {
        return "terminal.create_resonance." + getSerializedName();
    }
}
