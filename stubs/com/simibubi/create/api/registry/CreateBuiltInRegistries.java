/* Stand-in for Create's CreateBuiltInRegistries (Create is not served): Create's display source registry. */
package com.simibubi.create.api.registry;

import com.simibubi.create.api.behaviour.display.DisplaySource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreateBuiltInRegistries {
    public static final Registry<DisplaySource> DISPLAY_SOURCE = BuiltInRegistries.add(ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("create", "display_source")), null);

    private CreateBuiltInRegistries() { }
}
