/* Stand-in for Minecraft's Fluids (the host game is not served). */
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid("empty");
    public static final Fluid WATER = new Fluid("water");
    public static final Fluid LAVA = new Fluid("lava");

    private Fluids() { }
}
