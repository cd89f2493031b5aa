/* Stand-in for Catnip's Pointing (Catnip is not served): the way a lesson's hint arrow points. */
package net.createmod.catnip.math;

public enum Pointing { UP, LEFT, DOWN, RIGHT }
