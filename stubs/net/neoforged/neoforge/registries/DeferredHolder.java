/* Stand-in for NeoForge's DeferredHolder (the loader is not served): a registry entry bound once its registry is filled. */
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    protected DeferredHolder(ResourceLocation id) { this.id = id; }

    public ResourceLocation getId() { return id; }
    public boolean isBound() { return value != null; }
    void bind(T value) { this.value = value; }

    @Override public T get() {
        if (value == null) throw new IllegalStateException("Trying to access unbound value: " + id);
        return value;
    }
}
