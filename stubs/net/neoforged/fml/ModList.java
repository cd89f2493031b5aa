/* Stand-in for NeoForge's ModList (the loader is not served): the mods the host declares loaded. */
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static ModList get() { return INSTANCE; }

    /** Declares a mod loaded, as the host does while it scans its mods folder. */
    public ModContainer add(ModContainer container) { mods.put(container.getModId(), container); return container; }
    /** Forgets every declared mod, so a host can load a different set. */
    public void clear() { mods.clear(); }

    public boolean isLoaded(String modId) { return mods.containsKey(modId); }
    public Optional<? extends ModContainer> getModContainerById(String modId) { return Optional.ofNullable(mods.get(modId)); }
}
