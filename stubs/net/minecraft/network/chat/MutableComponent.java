/* Stand-in for Minecraft's MutableComponent (the host game is not served): a component that takes a style. */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String key, text;
    private final Object[] args;
    private final List<ChatFormatting> style = new ArrayList<>();

    MutableComponent(String key, String text, Object... args) { this.key = key; this.text = text; this.args = args; }

    /**
     * Formats pile up in a list, whereas the game merges them into one style where a later colour
     * replaces an earlier one.
     */
    public MutableComponent withStyle(ChatFormatting format) { style.add(format); return this; }
    public List<ChatFormatting> style() { return style; }

    @Override public String key() { return key; }
    @Override public Object[] args() { return args; }
    @Override public String getString() {
        return key == null ? text : key;
    }
    @Override public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(key, text, args);
        copy.style.addAll(style);
        return copy;
    }
    @Override public String toString() { return getString(); }
}
