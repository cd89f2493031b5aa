/* Stand-in for Minecraft's SimpleParticleType (the host game is not served): a named particle. */
package net.minecraft.core.particles;

public record SimpleParticleType(String name) implements ParticleOptions {
}
