/* Stand-in for Create's AllPartialModels (Create is not served): the partial models the mod names. */
package com.simibubi.create;

import net.minecraft.resources.ResourceLocation;

public final class AllPartialModels {
    public static final ResourceLocation SHAFT_HALF = ResourceLocation.fromNamespaceAndPath("create", "block/shaft_half");

    private AllPartialModels() { }
}
