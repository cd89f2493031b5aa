/* Stand-in for Catnip's NeoForge services (Catnip is not served): the fluid box renderer, which has nothing to draw on. */
package net.createmod.catnip.platform;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.neoforged.neoforge.fluids.FluidStack;

public final class NeoForgeCatnipServices {
    public static final FluidRenderer FLUID_RENDERER = new FluidRenderer();

    public static class FluidRenderer {
        public void renderFluidBox(FluidStack fluid, float minX, float minY, float minZ, float maxX, float maxY, float maxZ,
                                   MultiBufferSource buffers, PoseStack pose, int light, boolean renderBottom, boolean invertGasses) { }
    }

    private NeoForgeCatnipServices() { }
}
