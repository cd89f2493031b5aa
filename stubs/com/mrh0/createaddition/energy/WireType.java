/* Stand-in for Create Crafts & Additions' WireType (the mod is not served): the kinds of wire a connector node can hold. */
package com.mrh0.createaddition.energy;

public enum WireType { COPPER, GOLD, ELECTRUM }
