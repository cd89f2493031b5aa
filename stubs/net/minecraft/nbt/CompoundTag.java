/* Stand-in for Minecraft's CompoundTag (the host game is not served): a keyed store of saved values. */
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String key) { return values.containsKey(key); }
    public boolean isEmpty() { return values.isEmpty(); }

    public void putInt(String key, int value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public Tag put(String key, Tag value) { values.put(key, value); return value; }

    /** A missing key or a value of another kind reads as 0, "", false or an empty compound. */
    public int getInt(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }
    public long getLong(String key) { return values.get(key) instanceof Number n ? n.longValue() : 0L; }
    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    public boolean getBoolean(String key) { return values.get(key) instanceof Boolean b && b; }
    public CompoundTag getCompound(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }
    @Override public String toString() { return values.toString(); }
}
