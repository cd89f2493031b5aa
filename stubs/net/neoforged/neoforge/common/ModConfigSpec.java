/*
 * Stand-in for NeoForge's ModConfigSpec (the loader is not served): a spec of named values, each
 * with its default and range, that the host loads and the mod reads, sets and saves.
 */
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ModConfigSpec {
    private final Map<String, ConfigValue<?>> values;
    private boolean loaded;
    private int saves;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) { this.values = values; }

    /** Marks the spec loaded, as the host does when the mod's config file is read. */
    public void setLoaded(boolean loaded) { this.loaded = loaded; }
    public boolean isLoaded() { return loaded; }
    /** Counts writes of the spec; the stand-in host keeps no file. */
    public void save() { saves++; }
    public int saves() { return saves; }
    public Map<String, ConfigValue<?>> values() { return values; }

    public static class ConfigValue<T> {
        private final T defaultValue;
        private final T min, max;
        private T value;

        ConfigValue(T defaultValue, T min, T max) { this.defaultValue = defaultValue; this.min = min; this.max = max; value = defaultValue; }

        /**
         * Gives the default until set, even before the spec is loaded, while NeoForge throws an
         * IllegalStateException when a value is read before its config loads.
         */
        public T get() { return value; }
        public void set(T value) { this.value = value; }
        public T getDefault() { return defaultValue; }
        public T min() { return min; }
        public T max() { return max; }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(int d, int min, int max) { super(d, min, max); }
    }

    public static final class LongValue extends ConfigValue<Long> {
        LongValue(long d, long min, long max) { super(d, min, max); }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double d, double min, double max) { super(d, min, max); }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean d) { super(d, null, null); }
    }

    public static final class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        public Builder push(String section) { path.add(section); return this; }
        public Builder pop() { path.removeLast(); return this; }
        /**
         * The lines are dropped here, while NeoForge writes them into the config file above the
         * next defined value.
         */
        public Builder comment(String... lines) { return this; }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            values.put(path.isEmpty() ? name : String.join(".", path) + "." + name, value);
            return value;
        }

        public IntValue defineInRange(String name, int d, int min, int max) { return add(name, new IntValue(d, min, max)); }
        public LongValue defineInRange(String name, long d, long min, long max) { return add(name, new LongValue(d, min, max)); }
        public DoubleValue defineInRange(String name, double d, double min, double max) { return add(name, new DoubleValue(d, min, max)); }
        public BooleanValue define(String name, boolean d) { return add(name, new BooleanValue(d)); }
        public ModConfigSpec build() { return new ModConfigSpec(Map.copyOf(values)); }
    }
}
