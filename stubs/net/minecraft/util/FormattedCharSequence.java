/* Stand-in for Minecraft's FormattedCharSequence (the host game is not served): one laid-out line of text. */
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
