/* Stand-in for NeoForge's EntityRenderersEvent (the loader is not served): collects block entity renderers by type. */
package net.neoforged.neoforge.client.event;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
        /**
         * Providers are only kept in this map by type, while NeoForge hands each one to the game's
         * block entity renderer registry.
         */
        public final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> renderers = new HashMap<>();

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
            renderers.put(type, provider);
        }
    }
}
