/* Stand-in for Minecraft's client options (the host game is not served): particle level and sound volumes. */
package net.minecraft.client;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.sounds.SoundSource;

public class Options {
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);
    private final Map<SoundSource, Float> volumes = new EnumMap<>(SoundSource.class);

    public OptionInstance<ParticleStatus> particles() { return particles; }

    public float getSoundSourceVolume(SoundSource source) { return volumes.getOrDefault(source, 1F); }

    public void setSoundSourceVolume(SoundSource source, float volume) { volumes.put(source, volume); }
}
