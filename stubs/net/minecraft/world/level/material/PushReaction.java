/* Stand-in for Minecraft's PushReaction (the host game is not served). */
package net.minecraft.world.level.material;

public enum PushReaction { NORMAL, DESTROY, BLOCK, IGNORE, PUSH_ONLY }
