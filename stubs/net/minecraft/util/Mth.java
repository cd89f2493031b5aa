/* Stand-in for Minecraft's Mth (the host game is not served). */
package net.minecraft.util;

public final class Mth {
    public static float clamp(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
    public static double clamp(double value, double min, double max) { return value < min ? min : Math.min(value, max); }
    public static int clamp(int value, int min, int max) { return value < min ? min : Math.min(value, max); }

    private Mth() { }
}
