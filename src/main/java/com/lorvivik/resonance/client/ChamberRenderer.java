/*
 * Renders the controller as a Create kinetic block with a rotating half shaft, plus a coolant
 * fluid box when the dual-coil input holds water. On a formed chamber with an item and arcs
 * enabled, it adds four animated arcs and two counter-rotating dashed rings around the crystal,
 * faded by the client charge, and a 40-tick expanding ring after each harvest. All lines are built
 * from flat quads by `beam`, in one colour on the lightning render type. `coolantBox` is shared
 * with `ChamberEffects`, so the bubbles spawn on the rendered liquid surface.
 */
package com.lorvivik.resonance.client;

import com.lorvivik.resonance.ResonanceClientConfig;
import com.lorvivik.resonance.content.ControllerBlockEntity;
import com.lorvivik.resonance.content.ResonanceStructure;
import com.lorvivik.resonance.model.ChamberPresentation;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import net.createmod.catnip.platform.NeoForgeCatnipServices;
import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.joml.Vector3f;

public final class ChamberRenderer extends KineticBlockEntityRenderer<ControllerBlockEntity> {
    public ChamberRenderer(BlockEntityRendererProvider.Context context) { super(context); }

    /**
     * The rotating part is Create's half-shaft model, oriented to the controller's front.
     */
    @Override protected SuperByteBuffer getRotatedModel(ControllerBlockEntity be, BlockState state) {
        return CachedBuffers.partialFacing(AllPartialModels.SHAFT_HALF, state, be.front());
    }

    @Override protected void renderSafe(ControllerBlockEntity be, float pt, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        super.renderSafe(be, pt, pose, buffers, light, overlay);
        // For virtual block entities the charge is advanced here, from the render call.
        if (be.isVirtual()) ChamberEffects.updateCharge(be);
        renderCoolant(be, pose, buffers, light);
        if (!be.formation.formed() || be.inventory.getStackInSlot(0).isEmpty() || !ResonanceClientConfig.ARCS.get()) return;
        Level level = be.getLevel(); if (level == null) return;
        double animationTime = level.getGameTime() + pt;
        // The growth fraction is progress over target, and 0 when no growth is active.
        float growth = be.growth.active() ? (float) ((double) be.growth.progress() / be.growth.target()) : 0f;
        boolean large = be.formation.layout() == ResonanceStructure.Layout.LARGE;
        // The cube root makes early growth visible fast. Example: growth 0.125 gives a cube root
        // of 0.5 and a visual of 0.22 + 0.39 = 0.61, or 1.22 for `LARGE`. `scale` shrinks
        // small-layout geometry to 0.35.
        float scale = (large ? 1f : .35f), visual = (.22f + .78f * (float) Math.cbrt(growth)) * (large ? 2 : 1);
        BlockPos crystal = be.crystalPosition();
        pose.pushPose();
        // Moves the origin from the controller to the crystal's column, raised by 0.40 of the
        // visual size so the effects rise as the crystal grows.
        pose.translate(crystal.getX() - be.getBlockPos().getX() + .5, crystal.getY() - be.getBlockPos().getY() + .06 + .40 * visual, crystal.getZ() - be.getBlockPos().getZ() + .5);
        VertexConsumer out = buffers.getBuffer(RenderType.lightning()); float charge = be.clientCharge.intensity(pt);
        if (charge > .001f) {
            // There are four arcs, one for each pairing of left/right and upper/lower.
            for (int side : new int[]{-1, 1}) for (int vertical : new int[]{-1, 1}) {
                Direction right = be.front().getCounterClockWise(), back = be.front().getOpposite();
                // Each arc runs from an outer point, one block sideways, 0.45 back and 0.72 up or
                // down, to an inner point 0.13 sideways and 0.20 up or down.
                Vector3f a = new Vector3f((right.getStepX() * side + back.getStepX() * .45f) * scale, vertical * .72f * scale,
                        (right.getStepZ() * side + back.getStepZ() * .45f) * scale),
                        b = new Vector3f(right.getStepX() * side * .13f * scale, vertical * .20f * scale, right.getStepZ() * side * .13f * scale),
                        prev = a;
                for (int segment = 1; segment <= 7; segment++) {
                    // The wobble amplitude follows sin(tπ), so it peaks mid-arc and is near zero
                    // at the inner end; the three sine terms in time move the arc each frame.
                    float t = segment / 7f, arc = (float) Math.sin(t * Math.PI) * .10f * scale;
                    Vector3f point = new Vector3f(a).lerp(b, t).add((float) Math.sin(animationTime * .035 + segment * 2.7 + side) * arc,
                            (float) Math.cos(animationTime * .028 + segment * 1.9 + vertical) * arc, (float) Math.sin(animationTime * .041 + segment * 2.1) * arc);
                    // Each segment is drawn twice, as a wide faint halo and then a thin brighter
                    // core, both faded by charge.
                    beam(pose, out, prev, point, .022f * scale, .12f * charge); beam(pose, out, prev, point, .006f * scale, .65f * charge); prev = point;
                }
            }
            for (int ring = 0; ring < 2; ring++) {
                // The rings spin at 0.5 and −0.4 degrees per tick, with opposite tilts about Z,
                // and their radius grows from 0.66 to 0.81 with growth.
                pose.pushPose(); pose.mulPose(Axis.YP.rotationDegrees((float) (animationTime * (ring == 0 ? .5 : -.4) % 360))); pose.mulPose(Axis.ZP.rotationDegrees(ring == 0 ? 16f : -14f));
                ring(pose, out, (.66f + growth * .15f) * scale, (ring == 0 ? -.25f : .32f) * scale, ring, .34f * charge, .012f * scale); pose.popPose();
            }
        }
        if (be.lastHarvestTime != Long.MIN_VALUE) { float pulse = level.getGameTime() - be.lastHarvestTime + pt;
            // The pulse radius grows from 0.30 by 0.032 per tick, reaching 1.58 at 40 ticks. Its
            // alpha follows a sine bell that peaks at 0.22 after 20 ticks.
            if (pulse >= 0 && pulse < 40) ring(pose, out, (.30f + pulse * .032f) * scale, 0, 0, (float) Math.sin(Math.PI * pulse / 40) * .22f, .018f * scale);
        }
        pose.popPose();
    }

    /**
     * Maps two structure cells through the controller's facing with a zero origin, so the box is
     * relative to the controller. It takes min and max on each axis and insets 0.04 inside each
     * outer face; corners three blocks apart give a 2.92-block span. Height starts at 1.04 and
     * rises by the fill-based coolant height.
     */
    public static AABB coolantBox(ControllerBlockEntity be) {
        BlockPos a = ResonanceStructure.world(BlockPos.ZERO, be.front(), new ResonanceStructure.Cell(-1, 1, 1, ResonanceStructure.Role.AIR)),
                b = ResonanceStructure.world(BlockPos.ZERO, be.front(), new ResonanceStructure.Cell(1, 1, 3, ResonanceStructure.Role.AIR));
        double minY = 1.04;
        double maxY = minY + ChamberPresentation.coolantHeight(be.water.getFluidAmount(), be.water.getCapacity());
        return new AABB(Math.min(a.getX(), b.getX()) + .04, minY, Math.min(a.getZ(), b.getZ()) + .04, Math.max(a.getX(), b.getX()) + .96, maxY, Math.max(a.getZ(), b.getZ()) + .96);
    }

    private static void renderCoolant(ControllerBlockEntity be, PoseStack pose, MultiBufferSource buffers, int light) {
        // Coolant is drawn only when enabled, formed, dual-coil and holding fluid.
        if (!ResonanceClientConfig.COOLANT.get() || !be.formation.formed() || !be.dualCoilInput() || be.water.isEmpty()) return;
        AABB box = coolantBox(be);
        NeoForgeCatnipServices.FLUID_RENDERER.renderFluidBox(be.water.getFluid(), (float) box.minX, (float) box.minY, (float) box.minZ,
                (float) box.maxX, (float) box.maxY, (float) box.maxZ, buffers, pose, light, false, true);
    }

    private static void ring(PoseStack pose, VertexConsumer out, float radius, float y, float phase, float alpha, float width) {
        // 48 segments with a gap after every 13, giving three dashed arcs.
        for (int step = 0; step < 48; step++) if (step % 16 <= 12) {
            // Each drawn step covers 7.5 degrees, and `phase` offsets the starting angle in
            // radians.
            double a1 = step * Math.PI * 2 / 48 + phase, a2 = (step + 1) * Math.PI * 2 / 48 + phase;
            beam(pose, out, new Vector3f((float) Math.cos(a1) * radius, y, (float) Math.sin(a1) * radius), new Vector3f((float) Math.cos(a2) * radius, y, (float) Math.sin(a2) * radius), width, alpha);
        }
    }

    private static void beam(PoseStack pose, VertexConsumer out, Vector3f a, Vector3f b, float width, float alpha) {
        // Segments shorter than 0.001 are skipped, since their direction cannot be normalised.
        Vector3f direction = new Vector3f(b).sub(a); if (direction.lengthSquared() < 1e-6) return;
        // `u` and `v` are two widths perpendicular to the segment and to each other. The helper
        // axis switches from up to x when the segment is near vertical, so the cross product does
        // not collapse.
        direction.normalize(); Vector3f u = new Vector3f(direction).cross(Math.abs(direction.y) < .9f ? new Vector3f(0, 1, 0) : new Vector3f(1, 0, 0)).normalize().mul(width), v = new Vector3f(direction).cross(u).normalize().mul(width);
        for (Vector3f side : new Vector3f[]{u, v}) {
            // Two crossed quads are drawn, so the beam has width from any viewing angle.
            point(pose, out, new Vector3f(a).sub(side), alpha); point(pose, out, new Vector3f(a).add(side), alpha); point(pose, out, new Vector3f(b).add(side), alpha); point(pose, out, new Vector3f(b).sub(side), alpha);
        }
    }

    /**
     * Only position and colour are written, with the same teal for every vertex; only alpha
     * varies.
     */
    private static void point(PoseStack pose, VertexConsumer out, Vector3f p, float alpha) { out.addVertex(pose.last(), p.x, p.y, p.z).setColor(.20f, .88f, .86f, alpha); }
    /**
     * Off-screen rendering keeps the arcs above the controller visible when the controller block
     * itself is out of view.
     */
    @Override public boolean shouldRenderOffScreen(ControllerBlockEntity be) { return true; }
    @Override public int getViewDistance() { return 96; }
}
