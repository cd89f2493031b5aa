/*
 * Tells Ponder which item ids open which storyboards, puts every item under one tag, and supplies
 * the shared lesson text. Ponder calls the three register methods. Every id is built through id,
 * so all of them share the create_resonance namespace.
 */
package com.lorvivik.resonance.client.ponder;

import com.lorvivik.resonance.content.ResonanceContent;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.createmod.ponder.api.registration.SharedTextRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

public final class EchoPonderPlugin implements PonderPlugin {
    private static final String MOD = "create_resonance";
    /**
     * Example: id("hv_terminal") gives create_resonance:hv_terminal.
     */
    public static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath(MOD, path); }

    @Override public String getModId() { return MOD; }

    @Override
    public void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        helper.forComponents(id("resonance_controller"), id("resonance_casing"), id("resonance_glass"), id("resonance_coil"))
                .addStoryBoard("chamber", EchoPonderScenes::assembly);
        // The extra argument places this scene before the one named power in each component's
        // lesson list. The next two registrations chain after it in the same way.
        helper.forComponents(id("hv_timing_controller"), id("hv_power_conditioner"), id("capacitor_bank"), id("hv_terminal"))
                .addStoryBoard("power_units", EchoPonderScenes::powerUnits,
                        scene -> scene.orderBefore("power"));
        helper.forComponents(id("resonance_controller"), id("resonance_coil"), id("hv_timing_controller"),
                        id("hv_power_conditioner"), id("hv_terminal"))
                .addStoryBoard("conditioning", EchoPonderScenes::power,
                        scene -> scene.orderAfter("power_units").orderBefore("pulse_circuits"));
        // Reuses the conditioning storyboard name from the previous registration but builds the
        // scene with a different method.
        helper.forComponents(id("hv_timing_controller"), id("hv_power_conditioner"), id("hv_terminal"),
                        id("resonance_coil"))
                .addStoryBoard("conditioning", EchoPonderScenes::pulseCircuits,
                        scene -> scene.orderAfter("power"));
        helper.forComponents(id("resonance_controller"), id("echo_crystal"), id("crystal_feedstock"))
                .addStoryBoard("chamber", EchoPonderScenes::operation);
        helper.forComponents(id("amethyst_dust"), id("purified_amethyst_dust"), id("crystal_feedstock"))
                .addStoryBoard("purification", EchoPonderScenes::purification);
        helper.forComponents(id("purified_amethyst_dust"), id("unpressed_crystal_feedstock"), id("crystal_feedstock"))
                .addStoryBoard("refinement", EchoPonderScenes::refinement);
        helper.forComponents(id("resonance_port"), id("resonance_controller"))
                .addStoryBoard("ports", EchoPonderScenes::ports);
        helper.forComponents(id("resonance_port"), id("resonance_controller"))
                .addStoryBoard("factory", EchoPonderScenes::factory);
    }

    @Override
    public void registerTags(PonderTagRegistrationHelper<ResourceLocation> helper) {
        helper.registerTag("echo_synthesis")
                .title("Echo Synthesis")
                .description("Construct, supply and automate high-voltage Echo Shard synthesis.")
                .item(ResonanceContent.CRYSTAL.get()).addToIndex().register();
        // Each listed id receives the echo_synthesis tag, so a new item has to be added here to
        // appear under it.
        for (var item : new String[]{"hv_timing_controller", "hv_power_conditioner", "capacitor_bank",
                "hv_terminal", "resonance_controller", "resonance_casing", "resonance_glass",
                "resonance_coil", "resonance_port", "echo_crystal", "amethyst_dust",
                "purified_amethyst_dust", "unpressed_crystal_feedstock", "crystal_feedstock"}) {
            helper.addTagToComponent(id(item), id("echo_synthesis"));
        }
    }

    @Override
    public void registerSharedText(SharedTextRegistrationHelper helper) {
        // Every key and its English sentence from EchoPonderText become shared text.
        EchoPonderText.TEXT.forEach(helper::registerSharedText);
    }
}
