/* Stand-in for Minecraft's FeatureFlagSet (the host game is not served). */
package net.minecraft.world.flag;

public final class FeatureFlagSet {
}
