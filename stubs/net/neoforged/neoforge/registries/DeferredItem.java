/* Stand-in for NeoForge's DeferredItem (the loader is not served). */
package net.neoforged.neoforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemLike;

public class DeferredItem<T extends Item> extends DeferredHolder<Item, T> implements ItemLike {
    protected DeferredItem(ResourceLocation id) { super(id); }

    @Override public Item asItem() { return get(); }
}
