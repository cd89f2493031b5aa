/*
 * Emits at most one electric spark for each power pulse, in front of a formed power block near the
 * player. The block entity's clientSparkPulse and clientNextSpark fields remember the last pulse
 * handled and a 20-tick cooldown.
 */
package com.lorvivik.resonance.client;

import com.lorvivik.resonance.ResonanceClientConfig;
import com.lorvivik.resonance.power.PowerBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.Level;

public final class PowerEffects {
    public static void tick(PowerBlockEntity be) {
        Level level = be.getLevel();
        LocalPlayer player = Minecraft.getInstance().player;
        // Sparks only for a pulse at most 20 ticks old that has not been handled, after the
        // cooldown, within 24 blocks.
        if (level == null || player == null || !be.structure.formed()
                || ResonanceClientConfig.PARTICLES.get() == 0.0
                || be.lastPulse == Long.MIN_VALUE
                || level.getGameTime() - be.lastPulse > 20
                || be.lastPulse == be.clientSparkPulse
                || level.getGameTime() < be.clientNextSpark
                || player.distanceToSqr(be.getBlockPos().getCenter()) > 24.0 * 24.0)
            return;
        // The pulse is marked handled before the density roll, so a failed roll still uses it up;
        // density 0.3 gives a 30 percent chance.
        be.clientSparkPulse = be.lastPulse;
        be.clientNextSpark = level.getGameTime() + 20;
        if (level.random.nextDouble() > ResonanceClientConfig.PARTICLES.get())
            return;
        BlockPos pos = be.getBlockPos();
        Direction front = be.front();
        // Placed 0.53 from centre, just past the front face, at 0.8 height, drifting outward and
        // upward.
        level.addParticle(ParticleTypes.ELECTRIC_SPARK,
                pos.getX() + 0.5 + front.getStepX() * 0.53, pos.getY() + 0.80,
                pos.getZ() + 0.5 + front.getStepZ() * 0.53,
                front.getStepX() * 0.008, 0.025, front.getStepZ() * 0.008);
    }

    private PowerEffects() {
    }
}
