/* Stand-in for Minecraft's client (the host game is not served): the one client with its player, level, options and open screen; it draws nothing. */
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public Level level;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    public final Options options = new Options();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();

    public static Minecraft getInstance() { return INSTANCE; }

    public SoundManager getSoundManager() { return soundManager; }

    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, 640, 360);
    }
}
