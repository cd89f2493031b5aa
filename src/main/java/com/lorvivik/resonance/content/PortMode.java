/*
 * Lists the port modes a port block can be set to. Each is tied to the structure role it gives the
 * port, a lowercase serialized name, and a translation key built from that name.
 */
package com.lorvivik.resonance.content;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum PortMode implements StringRepresentable {
    ENERGY(ResonanceStructure.Role.ENERGY),
    COOLANT(ResonanceStructure.Role.COOLANT),
    FEED(ResonanceStructure.Role.FEED),
    /**
     * The mode is named HARVEST but gives the OUTPUT role.
     */
    HARVEST(ResonanceStructure.Role.OUTPUT),
    CONTROL_LINK(ResonanceStructure.Role.CONTROL_LINK),
    STATUS_LINK(ResonanceStructure.Role.STATUS_LINK);

    public final ResonanceStructure.Role role;

    PortMode(ResonanceStructure.Role role) {
        this.role = role;
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String key() {
        // HARVEST, for example, gives "harvest" and "port_mode.create_resonance.harvest".
        return "port_mode.create_resonance." + getSerializedName();
    }

    /**
     * Scans the modes in order; a role with no matching mode throws instead of returning null.
     */
    public static PortMode of(ResonanceStructure.Role role) {
        for (var mode : values()) if (mode.role == role) return mode;
        throw new IllegalArgumentException("Not a port role: " + role);
    }
}
