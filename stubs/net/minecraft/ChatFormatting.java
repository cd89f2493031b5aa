/* Stand-in for Minecraft's ChatFormatting (the host game is not served): the text styles the mod uses. */
package net.minecraft;

public enum ChatFormatting { AQUA, DARK_GRAY, GOLD, GRAY, RED }
