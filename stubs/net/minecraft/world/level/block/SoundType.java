/* Stand-in for Minecraft's SoundType (the host game is not served): named block sound sets. */
package net.minecraft.world.level.block;

public record SoundType(String name) {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType GLASS = new SoundType("glass");
    public static final SoundType COPPER = new SoundType("copper");
    public static final SoundType AMETHYST_CLUSTER = new SoundType("amethyst_cluster");
}
