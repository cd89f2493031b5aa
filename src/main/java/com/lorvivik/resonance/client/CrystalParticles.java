/*
 * Plays an ambient hum and spawns glow particles around one echo crystal on the client. Sound and
 * particles are gated separately. The hum needs an unmanaged crystal at age 3 within 8 blocks, and
 * its cooldown lives in static fields that all crystals share. Particles depend on the configured
 * density, the client's particle setting and a 24-block range. Each particle is placed from the
 * crystal's facing and, for managed crystals, from the size derived from the controller's growth
 * and layout.
 */
package com.lorvivik.resonance.client;

import com.lorvivik.resonance.ResonanceClientConfig;
import com.lorvivik.resonance.content.ControllerBlockEntity;
import com.lorvivik.resonance.content.EchoCrystalBlock;
import com.lorvivik.resonance.content.EchoCrystalBlockEntity;
import com.lorvivik.resonance.content.ResonanceContent;
import com.lorvivik.resonance.content.ResonanceStructure;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class CrystalParticles {
    /**
     * Earliest game time at which any crystal may hum again; one hum delays every other crystal
     * too.
     */
    private static long nextAmbientTick = Long.MIN_VALUE;
    /**
     * Game time seen on the previous call, kept only to notice the clock moving backwards.
     */
    private static long lastAmbientTick = Long.MIN_VALUE;

    public static void tick(EchoCrystalBlockEntity crystal) {
        Level level = crystal.getLevel();
        Minecraft mc = Minecraft.getInstance();
        // Only crystals in the level the local player is viewing are handled.
        if (level == null || mc.player == null || mc.level != level) {
            return;
        }
        BlockPos pos = crystal.getBlockPos();
        BlockState state = crystal.getBlockState();
        int age = state.getValue(EchoCrystalBlock.AGE);
        long time = level.getGameTime();
        // After the clock drops, the old cooldown could sit far in the future and mute the hum;
        // resetting it lets the next aligned tick play.
        if (time < lastAmbientTick) {
            nextAmbientTick = Long.MIN_VALUE;
        }
        lastAmbientTick = time;
        // Adding pos.asLong() staggers crystals across the 160-tick cycle; floorMod keeps the
        // result non-negative for negative sums, and 64.0 is a squared distance, so 8 blocks.
        if (!state.getValue(EchoCrystalBlock.MANAGED) && age == 3 && ResonanceClientConfig.SOUND.get()
                && time >= nextAmbientTick
                && Math.floorMod(time + pos.asLong(), 160) == 0
                && mc.player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) < 64.0) {
            level.playLocalSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    ResonanceContent.HUM.get(), SoundSource.BLOCKS, 0.028F, 0.82F, false);
            // The 180-tick cooldown outlasts the 160-tick cycle, so a crystal that hums at time t
            // skips t+160 and next qualifies at t+320.
            nextAmbientTick = time + 180;
        }

        double density = ResonanceClientConfig.PARTICLES.get();
        // MINIMAL turns particles off entirely, while DECREASED below halves the density.
        if (density <= 0.0 || mc.options.particles().get() == ParticleStatus.MINIMAL) {
            return;
        }
        if (mc.options.particles().get() == ParticleStatus.DECREASED) {
            density *= 0.5;
        }
        if (mc.player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 24.0 * 24.0) {
            return;
        }
        // Age 0 fires every 44 ticks, age 3 every 26; age is taken to run 0 to 3, matching the
        // four heights below.
        int period = 44 - age * 6;
        // The xor-shift mixes high position bits into the phase; the roll then passes with chance
        // density*0.75, e.g. 1.0 under DECREASED gives 0.375.
        if (Math.floorMod(level.getGameTime() + (pos.asLong() ^ (pos.asLong() >>> 17)), period) != 0
                || level.random.nextDouble() > density * 0.75) {
            return;
        }
        Direction facing = state.getValue(EchoCrystalBlock.FACING);
        Vec3 normal = Vec3.atLowerCornerOf(facing.getNormal());
        // A vertical normal is crossed with the x axis, because crossing it with the y axis would
        // give a zero vector.
        Vec3 tangent = normal.cross(Math.abs(normal.y) > 0.9 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(0.0, 1.0, 0.0)).normalize();
        // Completes a right-angled basis with normal and tangent for spreading particles across
        // the crystal.
        Vec3 other = normal.cross(tangent);
        float scale = 1.0F;
        if (state.getValue(EchoCrystalBlock.MANAGED)) {
            ControllerBlockEntity owner = crystal.controller();
            if (owner != null) {
                // Same size formula the renderer applies: progress 0.125 gives cbrt 0.5, so
                // 0.82+0.09 = 0.91, doubled to 1.82 for LARGE.
                double progress = owner.growth.active() ? (double) owner.growth.progress() / owner.growth.target() : 0.0;
                scale = (owner.formation.layout() == ResonanceStructure.Layout.LARGE ? 2 : 1) * (0.82F + 0.18F * (float) Math.cbrt(progress));
            }
        }
        double height = new double[]{0.28, 0.44, 0.65, 0.95}[age] * scale;
        double radius = (0.12 + age * 0.055) * scale;
        // Starts at the face the crystal is attached to, rises 45 to 100 percent of the height
        // along the normal, then jitters within a square of side 2*radius.
        Vec3 p = Vec3.atCenterOf(pos).subtract(normal.scale(0.5))
                .add(normal.scale(height * (0.45 + level.random.nextDouble() * 0.55)))
                .add(tangent.scale((level.random.nextDouble() - 0.5) * radius * 2))
                .add(other.scale((level.random.nextDouble() - 0.5) * radius * 2));
        // A null particle is simply skipped.
        var particle = mc.particleEngine.createParticle(ParticleTypes.GLOW, p.x, p.y, p.z, 0.0, 0.001, 0.0);
        if (particle != null) {
            particle.setColor(0.14F, 0.72F, 0.78F);
            particle.scale(0.3F);
            particle.setLifetime(24 + level.random.nextInt(20));
            // Slow drift outward along the crystal's normal.
            particle.setParticleSpeed(normal.x * 0.002, normal.y * 0.002, normal.z * 0.002);
        }
    }

    private CrystalParticles() {
    }
}
