/* Stand-in for Ponder's PonderPlugin (Ponder is not served): a mod's lessons, tags and shared text. */
package net.createmod.ponder.api.registration;

import net.minecraft.resources.ResourceLocation;

public interface PonderPlugin {
    String getModId();

    default void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) { }

    default void registerTags(PonderTagRegistrationHelper<ResourceLocation> helper) { }

    default void registerSharedText(SharedTextRegistrationHelper helper) { }
}
