/* Stand-in for Minecraft's client Particle (the host game is not served): colour, size, lifetime and speed, never drawn. */
package net.minecraft.client.particle;

public class Particle {
    public float red = 1, green = 1, blue = 1, scale = 1;
    public int lifetime;
    public double xd, yd, zd;

    public void setColor(float red, float green, float blue) { this.red = red; this.green = green; this.blue = blue; }

    public Particle scale(float factor) { scale *= factor; return this; }

    public void setLifetime(int lifetime) { this.lifetime = lifetime; }

    public void setParticleSpeed(double xd, double yd, double zd) { this.xd = xd; this.yd = yd; this.zd = zd; }
}
