/* Stand-in for Minecraft's Font (the host game is not served): measures text as six pixels a character and wraps it by words. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) { return text.length() * 6; }

    public int width(Component text) { return width(text.getString()); }

    public String plainSubstrByWidth(String text, int width) { return text.substring(0, Math.min(text.length(), width / 6)); }

    public List<FormattedCharSequence> split(Component text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            if (!line.isEmpty() && width(line + " " + word) > width) { lines.add(new FormattedCharSequence(line.toString())); line.setLength(0); }
            if (!line.isEmpty()) line.append(' ');
            line.append(word);
        }
        lines.add(new FormattedCharSequence(line.toString()));
        return lines;
    }
}
