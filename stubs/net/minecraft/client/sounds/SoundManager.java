/* Stand-in for Minecraft's SoundManager (the host game is not served): ticks the playing sounds, with no audio. */
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;

public class SoundManager {
    private final List<AbstractTickableSoundInstance> playing = new ArrayList<>();

    public void play(AbstractTickableSoundInstance sound) { playing.add(sound); }

    public boolean isActive(AbstractTickableSoundInstance sound) { return playing.contains(sound); }

    public void tick() {
        for (AbstractTickableSoundInstance sound : List.copyOf(playing)) {
            sound.tick();
            if (sound.isStopped()) playing.remove(sound);
        }
    }
}
