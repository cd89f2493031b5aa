/* Stand-in for Minecraft's DustParticleOptions (the host game is not served): a coloured dust particle. */
package net.minecraft.core.particles;

import org.joml.Vector3f;

public record DustParticleOptions(Vector3f color, float scale) implements ParticleOptions {
}
