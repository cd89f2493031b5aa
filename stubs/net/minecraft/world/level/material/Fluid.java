/* Stand-in for Minecraft's Fluid (the host game is not served): a fluid type. */
package net.minecraft.world.level.material;

public class Fluid {
    private final String name;

    public Fluid(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
