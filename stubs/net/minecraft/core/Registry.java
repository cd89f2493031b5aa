/* Stand-in for Minecraft's Registry (the host game is not served): ids mapped to values, filled by the host. */
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new java.util.IdentityHashMap<>();

    /** defaultKey answers getKey for an unknown value, as the block and item registries do; null for none. */
    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultKey) { this.key = key; this.defaultKey = defaultKey; }

    public ResourceKey<? extends Registry<T>> key() { return key; }
    /** Adds a value under its id, as the host does while its registries are filled. */
    public <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key);
        byId.put(id, value); byValue.put(value, id); return value;
    }
    public T get(ResourceLocation id) { T value = byId.get(id); return value != null || defaultKey == null ? value : byId.get(defaultKey); }
    public ResourceLocation getKey(T value) { return byValue.getOrDefault(value, defaultKey); }
    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
    public Set<ResourceLocation> keySet() { return byId.keySet(); }
    public int size() { return byId.size(); }
}
