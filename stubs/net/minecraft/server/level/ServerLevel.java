/* Stand-in for Minecraft's ServerLevel (the host game is not served): the server side of a level. */
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel() { super(false); }

    /** Particles are sent to no client here; the count that would be sent is returned. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return count; }
}
