/*
 * Wires the mod into NeoForge at construction. It registers the server and client config specs,
 * hands the mod event bus to ResonanceContent for its registrations, and adds listeners for
 * capability registration and common setup. Common setup then gives the controller block a Create
 * stress impact and binds display sources to the block entities that can feed them.
 */
package com.lorvivik.resonance;

import com.lorvivik.resonance.compat.ComputerIntegration;
import com.lorvivik.resonance.content.ResonanceContent;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.stress.BlockStressValues;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/** NeoForge entry point. */
@Mod(CreateResonance.ID)
public final class CreateResonance {

    public static final String ID = "create_resonance";

    public CreateResonance(final IEventBus modBus, final ModContainer container) {
        container.registerConfig(ModConfig.Type.SERVER, ResonanceConfig.SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, ResonanceClientConfig.SPEC);
        ResonanceContent.register(modBus);
        modBus.addListener(ResonanceContent::capabilities);
        modBus.addListener((final RegisterCapabilitiesEvent event) -> {
            // ComputerIntegration.register is reached only when a mod with id computercraft is
            // loaded; otherwise this listener does nothing.
            if (ModList.get().isLoaded("computercraft")) {
                ComputerIntegration.register(event);
            }
        });
        // enqueueWork defers these registrations to the main thread after the parallel setup
        // phase, when the holders read with get() are already bound.
        modBus.addListener((final FMLCommonSetupEvent event) -> event.enqueueWork(() -> {
            BlockStressValues.IMPACTS.register(ResonanceContent.CONTROLLER.get(),
                    () -> ResonanceConfig.STRESS.get());
            DisplaySource.BY_BLOCK_ENTITY.add(ResonanceContent.CONTROLLER_ENTITY.get(), ResonanceContent.DISPLAY.get());
            DisplaySource.BY_BLOCK_ENTITY.add(ResonanceContent.PORT_ENTITY.get(), ResonanceContent.DISPLAY.get());
            DisplaySource.BY_BLOCK_ENTITY.add(ResonanceContent.COIL_ENTITY.get(), ResonanceContent.DISPLAY.get());
            DisplaySource.BY_BLOCK_ENTITY.add(ResonanceContent.POWER_ENTITY.get(), ResonanceContent.POWER_DISPLAY.get());
            DisplaySource.BY_BLOCK_ENTITY.add(ResonanceContent.TERMINAL_ENTITY.get(), ResonanceContent.POWER_DISPLAY.get());
            // Every power metric source is offered by both the power and terminal entities. Every
            // general metric below is offered by the controller, port and coil entities.
            ResonanceContent.POWER_METRICS.forEach(source -> {
                DisplaySource.BY_BLOCK_ENTITY.add(ResonanceContent.POWER_ENTITY.get(), source.get());
                DisplaySource.BY_BLOCK_ENTITY.add(ResonanceContent.TERMINAL_ENTITY.get(), source.get());
            });
            ResonanceContent.METRICS.forEach(source -> {
                DisplaySource.BY_BLOCK_ENTITY.add(ResonanceContent.CONTROLLER_ENTITY.get(), source.get());
                DisplaySource.BY_BLOCK_ENTITY.add(ResonanceContent.PORT_ENTITY.get(), source.get());
                DisplaySource.BY_BLOCK_ENTITY.add(ResonanceContent.COIL_ENTITY.get(), source.get());
            });
        }));
    }
}
