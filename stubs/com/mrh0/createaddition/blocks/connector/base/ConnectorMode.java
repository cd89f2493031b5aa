/* Stand-in for Create Crafts & Additions' ConnectorMode (the mod is not served): whether a connector pushes, pulls or passes energy. */
package com.mrh0.createaddition.blocks.connector.base;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum ConnectorMode implements StringRepresentable {
    Push, Pull, Passive;

    @Override public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
}
