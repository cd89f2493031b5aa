/* Stand-in for Minecraft's AbstractTickableSoundInstance (the host game is not served): a sound whose place, volume and pitch change each tick. */
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance {
    protected final SoundEvent sound;
    protected final SoundSource source;
    protected float volume = 1, pitch = 1;
    protected double x, y, z;
    protected boolean looping;
    protected int delay;
    private boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.sound = sound;
        this.source = source;
    }

    public abstract void tick();

    public boolean canStartSilent() { return false; }

    public boolean isStopped() { return stopped; }

    protected final void stop() { stopped = true; }

    public float getVolume() { return volume; }

    public float getPitch() { return pitch; }
}
