/* Stand-in for Minecraft's FeatureFlags (the host game is not served). */
package net.minecraft.world.flag;

public final class FeatureFlags {
    public static final FeatureFlagSet DEFAULT_FLAGS = new FeatureFlagSet();

    private FeatureFlags() { }
}
