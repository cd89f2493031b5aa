/* Stand-in for Minecraft's OptionInstance (the host game is not served): one option value. */
package net.minecraft.client;

public class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) { this.value = value; }

    public T get() { return value; }

    public void set(T value) { this.value = value; }
}
