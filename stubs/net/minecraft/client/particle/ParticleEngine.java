/* Stand-in for Minecraft's ParticleEngine (the host game is not served): keeps the particles it is asked for. */
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
    public final List<Particle> particles = new ArrayList<>();

    public Particle createParticle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        Particle particle = new Particle();
        particle.setParticleSpeed(dx, dy, dz);
        particles.add(particle);
        return particle;
    }
}
