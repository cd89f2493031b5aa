/* Stand-in for Minecraft's RenderShape (the host game is not served). */
package net.minecraft.world.level.block;

public enum RenderShape { INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL }
