/*
 * Stand-in for NeoForge's ModContainer (the loader is not served): one loaded mod, holding the
 * config specs and extension points the mod registers with it.
 */
package net.neoforged.fml;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final Map<ModConfig.Type, ModConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);
    private final Map<Class<?>, Object> extensions = new HashMap<>();

    public ModContainer(String modId) { this.modId = modId; }

    public String getModId() { return modId; }

    /** The host reads the file at once, so the spec counts as loaded. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        configs.put(type, spec);
        spec.setLoaded(true);
    }

    public ModConfigSpec config(ModConfig.Type type) { return configs.get(type); }

    public <T> void registerExtensionPoint(Class<T> type, T extension) { extensions.put(type, extension); }

    public <T> T getExtensionPoint(Class<T> type) { return type.cast(extensions.get(type)); }
}
