/*
 * Draws overlays on a power block's front panel with the lightning render type: an energy bar and,
 * for timing structures, a sweeping hand. The pose is rotated about the block centre so that the
 * front is always the local z = 0 face, and every vertex is placed slightly in front of it.
 */
package com.lorvivik.resonance.client;

import com.lorvivik.resonance.power.PowerBlockEntity;
import com.lorvivik.resonance.power.PowerState;
import com.lorvivik.resonance.power.PowerStructure;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public final class PowerRenderer implements BlockEntityRenderer<PowerBlockEntity> {
    /**
     * Slightly negative z puts overlays just outside the z = 0 face so they sit in front of the
     * block's surface.
     */
    private static final float PANEL_Z = -0.011875F;

    public PowerRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(PowerBlockEntity be, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        if (be.getLevel() == null) return;
        pose.pushPose();
        pose.translate(0.5, 0.5, 0.5);
        // Each horizontal front is rotated onto the north face, which is the local z = 0 face.
        int angle = switch (be.front()) {
            case SOUTH -> 180; case WEST -> 90; case EAST -> -90; default -> 0;
        };
        pose.mulPose(Axis.YP.rotationDegrees(angle));
        pose.translate(-0.5, -0.5, -0.5);
        VertexConsumer out = buffers.getBuffer(RenderType.lightning());
        // The bar spans x from 0.25 to 0.75 when full; half energy puts its right edge at 0.5.
        float fill = Math.min(1.0F, (float) be.energy / be.capacity());
        if (fill > 0.0F) {
            quad(pose, out, 0.25F, 0.725F, 0.25F + 0.5F * fill, 0.775F, PANEL_Z,
                    0.18F, 0.74F, 0.68F, 0.70F);
        }
        if (be.kind() == PowerStructure.Kind.TIMING) {
            // The hand sweeps half a turn every ten ticks while the structure is running.
            double time = be.structure.formed() && (be.state == PowerState.PULSING || be.state == PowerState.CHARGING)
                    ? be.getLevel().getGameTime() + partial : 0.0;
            // At time 0, when not running, sin is 0 and cos is 1, so the hand points straight up
            // to y = 0.54.
            double phase = time * Math.PI / 10.0;
            float x = 0.5F + (float) Math.sin(phase) * 0.12F, y = 0.42F + (float) Math.cos(phase) * 0.12F;
            float dx = x - 0.5F, dy = y - 0.42F;
            // Length is always 0.12, so the normal below never divides by zero; w is half the
            // hand's width.
            float length = (float) Math.sqrt(dx * dx + dy * dy), w = 0.009F;
            float nx = -dy / length * w, ny = dx / length * w;
            // Four corners: two at the pivot (0.5, 0.42) and two at the tip, offset either side
            // along the perpendicular.
            point(pose, out, 0.5F - nx, 0.42F - ny, PANEL_Z, 0.85F, 0.70F, 0.38F, 0.90F);
            point(pose, out, 0.5F + nx, 0.42F + ny, PANEL_Z, 0.85F, 0.70F, 0.38F, 0.90F);
            point(pose, out, x + nx, y + ny, PANEL_Z, 0.85F, 0.70F, 0.38F, 0.90F);
            point(pose, out, x - nx, y - ny, PANEL_Z, 0.85F, 0.70F, 0.38F, 0.90F);
        }
        pose.popPose();
    }

    /**
     * Corners go (x0,y0), (x1,y0), (x1,y1), (x0,y1) around the rectangle.
     */
    private static void quad(PoseStack p, VertexConsumer v, float x0, float y0, float x1, float y1,
                             float z, float r, float g, float b, float a) {
        point(p, v, x0, y0, z, r, g, b, a); point(p, v, x1, y0, z, r, g, b, a);
        point(p, v, x1, y1, z, r, g, b, a); point(p, v, x0, y1, z, r, g, b, a);
    }

    private static void point(PoseStack p, VertexConsumer v, float x, float y, float z,
                              float r, float g, float b, float a) {
        // Each vertex carries only position and colour, which is all the lightning render type
        // takes.
        v.addVertex(p.last(), x, y, z).setColor(r, g, b, a);
    }
}
