/* Stand-in for Minecraft's ItemInteractionResult (the host game is not served). */
package net.minecraft.world;

public enum ItemInteractionResult { SUCCESS, CONSUME, SKIP_DEFAULT_BLOCK_INTERACTION, PASS_TO_DEFAULT_BLOCK_INTERACTION, FAIL }
