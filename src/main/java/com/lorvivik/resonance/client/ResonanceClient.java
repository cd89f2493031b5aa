/*
 * Wires up the mod's client side on the mod event bus. It binds the two menu types to
 * ResonanceScreen and PowerScreen and attaches a renderer to each of four block entity types.
 * During client setup it registers the settings screen and cutout render layers. The three methods
 * are independent handlers, each run by the loader when its event fires.
 */
package com.lorvivik.resonance.client;

import com.lorvivik.resonance.content.ResonanceContent;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@EventBusSubscriber(modid = "create_resonance", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ResonanceClient {
    @SubscribeEvent
    public static void menus(RegisterMenuScreensEvent event) {
        event.register(ResonanceContent.MENU.get(), (menu, inventory, title) ->
                new ResonanceScreen(menu, inventory, title));
        event.register(ResonanceContent.POWER_MENU.get(), (menu, inventory, title) ->
                new PowerScreen(menu, inventory, title));
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(
                ResonanceContent.CONTROLLER_ENTITY.get(), ChamberRenderer::new);
        event.registerBlockEntityRenderer(
                ResonanceContent.PORT_ENTITY.get(), PortRenderer::new);
        event.registerBlockEntityRenderer(
                ResonanceContent.CRYSTAL_ENTITY.get(), CrystalRenderer::new);
        event.registerBlockEntityRenderer(
                ResonanceContent.POWER_ENTITY.get(), PowerRenderer::new);
    }

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // Registers ResonanceSettingsScreen as the mod's config screen, built with the calling
        // screen as parent; orElseThrow aborts setup if no container exists under this mod id.
        IConfigScreenFactory factory = (container, parent) -> new ResonanceSettingsScreen(parent);
        ModList.get().getModContainerById("create_resonance")
                .orElseThrow()
                .registerExtensionPoint(IConfigScreenFactory.class, factory);
        // enqueueWork defers the render layer changes to the main thread instead of running them
        // on the parallel setup worker; cutout lets the transparent pixels of the glass and
        // crystal blocks show through.
        event.enqueueWork(() -> {
            ItemBlockRenderTypes.setRenderLayer(ResonanceContent.GLASS.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ResonanceContent.CRYSTAL.get(), RenderType.cutout());
        });
    }
}
