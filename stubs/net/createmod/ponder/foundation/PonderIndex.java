/* Stand-in for Ponder's PonderIndex (Ponder is not served): holds the plugins and, on reload, what they register. */
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.List;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.createmod.ponder.api.registration.SharedTextRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

public final class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    public static PonderSceneRegistrationHelper<ResourceLocation> scenes = new PonderSceneRegistrationHelper<>();
    public static PonderTagRegistrationHelper<ResourceLocation> tags = new PonderTagRegistrationHelper<>();
    public static SharedTextRegistrationHelper sharedText = new SharedTextRegistrationHelper();

    public static void addPlugin(PonderPlugin plugin) { PLUGINS.add(plugin); }

    /**
     * Fresh helpers replace the old ones before any plugin runs, so a helper fetched before reload
     * keeps the earlier registrations and never sees the new ones.
     */
    public static void reload() {
        scenes = new PonderSceneRegistrationHelper<>();
        tags = new PonderTagRegistrationHelper<>();
        sharedText = new SharedTextRegistrationHelper();
        for (PonderPlugin plugin : PLUGINS) {
            plugin.registerScenes(scenes);
            plugin.registerTags(tags);
            plugin.registerSharedText(sharedText);
        }
    }

    private PonderIndex() { }
}
