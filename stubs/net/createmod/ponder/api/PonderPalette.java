/* Stand-in for Ponder's PonderPalette (Ponder is not served): the lesson colours. */
package net.createmod.ponder.api;

public enum PonderPalette { WHITE, BLUE, GREEN, RED }
