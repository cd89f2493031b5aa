/*
 * Drives the chamber controller's client-side feedback each tick. `updateCharge` feeds the
 * controller's client charge model with a growing flag and a load ratio. `tick` calls it first,
 * then acts only for the level the client is showing. It draws the missing-block outline and
 * starts or replaces the looping hum. It then spawns coolant bubbles, crystal dust, glow, sparks
 * and souls, and plays resonance and harvest chimes. Most effects scale with the particle density
 * setting and an activity threshold read from that charge model. `ChamberRenderer` calls
 * `updateCharge` directly for virtual block entities.
 */
package com.lorvivik.resonance.client;

import com.lorvivik.resonance.ResonanceClientConfig;
import com.lorvivik.resonance.ResonanceConfig;
import com.lorvivik.resonance.content.ChamberState;
import com.lorvivik.resonance.content.ControllerBlockEntity;
import com.lorvivik.resonance.content.ResonanceStructure;
import com.simibubi.create.AllItems;

import java.util.List;

import net.createmod.catnip.outliner.Outliner;
import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.joml.Vector3f;

/**
 * Client-side particles, sounds and structure outlines for the chamber controller.
 */
public final class ChamberEffects {
    /**
     * Advances `clientCharge` one step. The flag is true only while formed, holding an item in
     * slot 0 and in the `GROWING` state. The load ratio divides average energy per tick by the
     * power limit, which is floored at 1 so a zero limit cannot divide by zero.
     */
    static void updateCharge(ControllerBlockEntity be) {
        Level level = be.getLevel();
        if (level == null) return;
        LocalPlayer player = Minecraft.getInstance().player;
        // Uses the local player's tick count when a player exists, else the level's game time.
        long time = player != null ? player.tickCount : level.getGameTime();
        be.clientCharge.tick(time, be.formation.formed() && !be.inventory.getStackInSlot(0).isEmpty() && be.operatingState() == ChamberState.GROWING,
                be.averageEnergyPerTick() / Math.max(1, be.effectivePowerLimit()),
                ResonanceConfig.PULSE_TICKS.get());
    }

    public static void tick(ControllerBlockEntity be) {
        // The charge is advanced before the level check below, so it updates even for a controller
        // in another level.
        updateCharge(be);
        Level level = be.getLevel();
        if (level == null || level != Minecraft.getInstance().level) return;
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;

        // Outline the missing structure block while a wrench is held nearby.
        BlockPos pin = be.missingWorldPosition();
        // The value 256 is 16 squared: the player must be within 16 blocks of the controller's
        // centre. The outline key pairs a fixed name with the position, so each controller keeps
        // its own outline. The slight inflate puts the lines just outside the block faces.
        if (pin != null && player.distanceToSqr(be.getBlockPos().getX() + .5, be.getBlockPos().getY() + .5, be.getBlockPos().getZ() + .5) < 256
                && (player.getMainHandItem().is(AllItems.WRENCH.get()) || player.getOffhandItem().is(AllItems.WRENCH.get())))
            Outliner.getInstance().showAABB(List.of("echo_synthesis_missing", be.getBlockPos()), new AABB(pin).inflate(.005))
                    .colored(0xED8D39).lineWidth(1 / 32f).clearTextures().disableLineNormals();

        // Everything after this needs a formed structure and the player within 48 blocks of a
        // point two blocks above the controller.
        if (!be.formation.formed() || player.distanceToSqr(be.getBlockPos().getX() + .5, be.getBlockPos().getY() + 2, be.getBlockPos().getZ() + .5) > 48 * 48) return;
        long time = level.getGameTime(); RandomSource random = level.random; BlockPos crystal = be.crystalPosition(); double density = ResonanceClientConfig.PARTICLES.get(); boolean active = be.clientCharge.activity(1) > .25f;
        ParticleStatus status = Minecraft.getInstance().options.particles().get();
        // Example: a density setting of 1.0 with decreased particles gives 0.5, so an active
        // chamber's bubble chance per tick is 0.5 × 0.15 = 0.075; minimal particles stops every
        // random effect.
        if (status == ParticleStatus.MINIMAL) density = 0;
        else if (status == ParticleStatus.DECREASED) density *= .5;

        SoundManager manager = Minecraft.getInstance().getSoundManager();
        boolean strongContext = be.lastWork > 0 || be.energy > 0 || be.hasRecentPowerPulse();
        boolean inactiveInput = be.state == ChamberState.HV_INPUT_REQUIRED || be.state == ChamberState.LEGACY_UPGRADE_REQUIRED;
        // The hum needs sound enabled, a positive hum volume, some recent work, energy or power
        // pulse, and no input-required state.
        boolean soundShouldRun = ResonanceClientConfig.SOUND.get() && ResonanceClientConfig.HUM_VOLUME.get() > 0 && strongContext && !inactiveInput;
        if (soundShouldRun && player.distanceToSqr(crystal.getX() + .5, crystal.getY() + .5, crystal.getZ() + .5) < 24 * 24
                && Minecraft.getInstance().options.getSoundSourceVolume(SoundSource.BLOCKS) > 0
                && Minecraft.getInstance().options.getSoundSourceVolume(SoundSource.MASTER) > 0) {
            ResonanceHumSound hum = be.clientHumSound instanceof ResonanceHumSound h ? h : null;
            // `&&` binds tighter than `||`, so a hum is replaced when missing, stopped, or older
            // than 20 ticks and no longer active in the sound manager. A hum younger than 20 ticks
            // is kept even if the manager does not yet report it.
            if (hum == null || hum.isStopped() || time - hum.startedAt > 20 && !manager.isActive(hum)) {
                hum = new ResonanceHumSound(be);
                be.clientHumSound = hum;
                manager.play(hum);
            }
        }

        if (ResonanceClientConfig.COOLANT.get() && be.dualCoilInput() && be.water.getFluidAmount() > 0 && random.nextDouble() < density * (active ? .15 : .025)) {
            AABB box = ChamberRenderer.coolantBox(be);
            // The box is relative to the controller, so a random x and z inside it are added to
            // the block position; y sits just above the liquid surface.
            double x = box.minX + random.nextDouble() * (box.maxX - box.minX), z = box.minZ + random.nextDouble() * (box.maxZ - box.minZ);
            level.addParticle(ParticleTypes.BUBBLE_POP, be.getBlockPos().getX() + x, be.getBlockPos().getY() + box.maxY + .01, be.getBlockPos().getZ() + z, 0, .01, 0);
        }
        // Crystal effects below need an item in slot 0.
        if (be.inventory.getStackInSlot(0).isEmpty()) return;

        double radius = be.formation.layout() == ResonanceStructure.Layout.LARGE ? 1.5 : .5;
        if (random.nextDouble() < density * (active ? .4 : .07)) {
            // The ring of spawn points scales with the layout: 0.2 to 0.65 blocks × radius, so 0.3
            // to 0.975 for `LARGE`.
            double angle = random.nextDouble() * Math.PI * 2, distance = (.2 + random.nextDouble() * .45) * radius;
            level.addParticle(new DustParticleOptions(new Vector3f(.18f, .85f, .78f), active ? .85f : .55f),
                    crystal.getX() + .5 + Math.cos(angle) * distance, crystal.getY() + .15 + random.nextDouble() * radius,
                    crystal.getZ() + .5 + Math.sin(angle) * distance, 0, .008 + random.nextDouble() * .014, 0);
        }
        // Glow motes are tried only every sixth tick and only while active.
        if (active && time % 6 == 0 && random.nextDouble() < density * .8) {
            double angle = random.nextDouble() * Math.PI * 2, distance = (.2 + random.nextDouble() * .4) * radius;
            Particle p = Minecraft.getInstance().particleEngine.createParticle(ParticleTypes.GLOW, crystal.getX() + .5 + Math.cos(angle) * distance,
                    crystal.getY() + .25 + random.nextDouble() * radius, crystal.getZ() + .5 + Math.sin(angle) * distance, 0, .004, 0);
            // `createParticle` can return null, so the tint, size and lifetime are applied only to
            // a particle that was made.
            if (p != null) { p.setColor(.16f, .74f, .78f); p.scale(.24f); p.setLifetime(45 + random.nextInt(20)); }
        }
        if (active && time % 10 == 0 && random.nextDouble() < density * .5) {
            Direction right = be.front().getCounterClockWise(), back = be.front().getOpposite();
            // Sparks start one block to either side along the front's counter-clockwise axis and
            // 0.45 toward the back, then drift toward the crystal centre at 4% of that offset per
            // tick. Example: if front is north, right is west and back is south; side 1 starts at
            // x−0.5, z+0.95 from the block corner, with velocity (+0.04, 0.01, −0.018).
            double side = random.nextBoolean() ? 1 : -1, startX = crystal.getX() + .5 + right.getStepX() * side + back.getStepX() * .45,
                    startZ = crystal.getZ() + .5 + right.getStepZ() * side + back.getStepZ() * .45,
                    startY = crystal.getY() + .1 + random.nextDouble() * 1.5;
            level.addParticle(ParticleTypes.ELECTRIC_SPARK, startX, startY, startZ, (crystal.getX() + .5 - startX) * .04, .01, (crystal.getZ() + .5 - startZ) * .04);
            // The spark block runs only on multiples of 10, so souls need both conditions: once
            // every 60 ticks.
            if (time % 12 == 0) level.addParticle(ParticleTypes.SCULK_SOUL, crystal.getX() + .5, crystal.getY() + .8, crystal.getZ() + .5,
                    (random.nextDouble() - .5) * .025, .02, (random.nextDouble() - .5) * .025);
        }

        if (ResonanceClientConfig.SOUND.get()) {
            // Adding the packed position shifts each chamber's 147-tick resonance phase.
            if (active && (time + be.getBlockPos().asLong()) % 147 == 0)
                level.playLocalSound(crystal.getX() + .5, crystal.getY() + .8, crystal.getZ() + .5, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, .19f, .65f + random.nextFloat() * .2f, false);
            long age = time - be.lastHarvestTime;
            // `Long.MIN_VALUE` means no harvest has been recorded, so the test on that value keeps
            // that case from being read as an age. Otherwise two chimes sound at 7 and 14 ticks
            // after a harvest, the second quieter and lower.
            if (be.lastHarvestTime != Long.MIN_VALUE && (age == 7 || age == 14))
                level.playLocalSound(crystal.getX() + .5, crystal.getY() + .8, crystal.getZ() + .5, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS,
                        age == 7 ? .35f : .2f, age == 7 ? .85f : .6f, false);
        }
    }

    private ChamberEffects() {}
}
