/* Stand-in for Minecraft's ParticleTypes (the host game is not served): the particles the mod spawns. */
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType BUBBLE_POP = new SimpleParticleType("bubble_pop");
    public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType("electric_spark");
    public static final SimpleParticleType END_ROD = new SimpleParticleType("end_rod");
    public static final SimpleParticleType GLOW = new SimpleParticleType("glow");
    public static final SimpleParticleType SCULK_SOUL = new SimpleParticleType("sculk_soul");
    public static final SimpleParticleType SPLASH = new SimpleParticleType("splash");

    private ParticleTypes() { }
}
