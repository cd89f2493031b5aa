/* Stand-in for Minecraft's Component (the host game is not served): text that keeps its key and arguments. */
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, null, args); }
    static MutableComponent literal(String text) { return new MutableComponent(null, text); }
    static MutableComponent empty() { return literal(""); }

    /** The translation key, or null for literal text. */
    String key();
    Object[] args();
    /** The literal text, or the key itself where no language is loaded, as the game shows a missing key. */
    String getString();
    MutableComponent copy();
}
