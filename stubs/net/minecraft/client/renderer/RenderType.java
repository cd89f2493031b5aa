/* Stand-in for Minecraft's RenderType (the host game is not served): a named render layer. */
package net.minecraft.client.renderer;

public record RenderType(String name) {
    private static final RenderType LIGHTNING = new RenderType("lightning"), CUTOUT = new RenderType("cutout");

    public static RenderType lightning() { return LIGHTNING; }

    public static RenderType cutout() { return CUTOUT; }
}
