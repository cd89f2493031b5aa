/*
 * Pulls all its inputs from the live ControllerBlockEntity every client tick instead of caching
 * them. Each tick it re-anchors to the crystal and works out a target loudness from the chamber's
 * formation, state, energy and work. It then eases volume and pitch toward their targets. It stops
 * itself when the chamber or level goes away, when it has been quiet long enough, or when the
 * player is more than 40 blocks off.
 */
package com.lorvivik.resonance.client;

import com.lorvivik.resonance.ResonanceClientConfig;
import com.lorvivik.resonance.content.ChamberState;
import com.lorvivik.resonance.content.ControllerBlockEntity;
import com.lorvivik.resonance.content.ResonanceContent;
import com.lorvivik.resonance.model.ChamberPresentation;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** A looping hum at the chamber's crystal whose volume and pitch follow the chamber's work. */
public final class ResonanceHumSound extends AbstractTickableSoundInstance {
    private final ControllerBlockEntity owner;
    /**
     * Counts consecutive ticks with a zero target and resets whenever the hum is audible.
     */
    private int quietTicks;
    public final long startedAt;

    public ResonanceHumSound(ControllerBlockEntity owner) {
        super(ResonanceContent.HUM.get(), SoundSource.BLOCKS, RandomSource.create());
        this.owner = owner;
        this.startedAt = owner.getLevel().getGameTime();
        this.looping = true;
        this.delay = 0;
        // Starts just above silence and fades in through tick; canStartSilent below lets it start
        // at this level.
        this.volume = 0.01F;
        var crystal = owner.crystalPosition();
        this.x = crystal.getX() + 0.5D;
        this.y = crystal.getY() + 0.40D;
        this.z = crystal.getZ() + 0.5D;
    }

    @Override
    public boolean canStartSilent() {
        return true;
    }

    @Override
    public void tick() {
        var minecraft = Minecraft.getInstance();
        // Stops if the block entity is gone, belongs to a level other than the client's, or there
        // is no player, which the distance check at the end needs.
        if (owner.isRemoved() || owner.getLevel() != minecraft.level
                || minecraft.player == null) {
            stop();
            return;
        }
        // Position is refreshed every tick, so the sound follows the crystal if its position
        // changes.
        var crystal = owner.crystalPosition();
        x = crystal.getX() + 0.5D;
        y = crystal.getY() + 0.40D;
        z = crystal.getZ() + 0.5D;
        boolean enabled = ResonanceClientConfig.SOUND.get()
                && owner.formation.formed()
                && owner.state != ChamberState.HV_INPUT_REQUIRED
                && owner.state != ChamberState.LEGACY_UPGRADE_REQUIRED;
        int audibleWork = owner.lastWork;
        // While growing, the average energy per tick stands in for lastWork, rounded and clamped
        // between 1 and the power limit.
        if (owner.operatingState() == ChamberState.GROWING
                && owner.averageEnergyPerTick() > 0) {
            audibleWork = (int) Math.min(owner.effectivePowerLimit(),
                    Math.max(1L, Math.round(owner.averageEnergyPerTick())));
        }
        // The square root makes low work audible sooner: 25 of a 100 limit gives 0.5, so the pitch
        // target is 0.94 + 0.03 = 0.97, while disabled gives 0 and a pitch target of 0.94.
        float work = enabled ? (float) Math.sqrt(Math.min(1,
                (double) audibleWork
                        / Math.max(1, owner.effectivePowerLimit()))) : 0;
        // A recent power pulse counts as at least 1 energy, so an empty chamber that just got a
        // pulse is passed as powered.
        float target = ChamberPresentation.humTarget(enabled, owner.formation.formed(),
                Math.max(owner.energy,
                        owner.hasRecentPowerPulse() ? 1 : 0),
                audibleWork, owner.effectivePowerLimit(),
                ResonanceClientConfig.HUM_VOLUME.get());
        enabled = target > 0;
        // Volume closes 9% of its gap to the target and pitch 6% of its gap each tick, so changes
        // fade rather than jump.
        volume += (target - volume) * 0.09F;
        pitch += ((0.94F + work * 0.06F) - pitch) * 0.06F;
        // Once the target drops to zero, the sound stops after 51 quiet ticks or as soon as volume
        // fades under 0.0008, whichever comes first.
        if (enabled) quietTicks = 0;
        else if (++quietTicks > 50 || volume < 0.0008F) stop();

        // 1600 is a squared distance, so the hum stops beyond 40 blocks.
        if (minecraft.player.distanceToSqr(x, y, z) > 1600) stop();
    }
}
