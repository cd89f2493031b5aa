/* Stand-in for Minecraft's SoundSource (the host game is not served). */
package net.minecraft.sounds;

public enum SoundSource { MASTER, BLOCKS }
