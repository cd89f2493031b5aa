/* Stand-in for Minecraft's BuiltInRegistries (the host game is not served): the registries the host fills in order. */
package net.minecraft.core.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    /** Every registry in the order the host fires its registry events; other mods' registries add themselves. */
    public static final List<Registry<?>> REGISTRIES = new ArrayList<>();
    public static final Registry<Block> BLOCK = add(Registries.BLOCK, ResourceLocation.withDefaultNamespace("air"));
    public static final Registry<Item> ITEM = add(Registries.ITEM, ResourceLocation.withDefaultNamespace("air"));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = add(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<MenuType<?>> MENU = add(Registries.MENU, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(Registries.CREATIVE_MODE_TAB, null);
    public static final Registry<SoundEvent> SOUND_EVENT = add(Registries.SOUND_EVENT, null);

    public static <T> Registry<T> add(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultKey) {
        Registry<T> registry = new Registry<>(key, defaultKey);
        REGISTRIES.add(registry);
        return registry;
    }

    private BuiltInRegistries() { }
}
