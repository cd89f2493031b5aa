/* Stand-in for Minecraft's ParticleStatus (the host game is not served). */
package net.minecraft.client;

public enum ParticleStatus { ALL, DECREASED, MINIMAL }
