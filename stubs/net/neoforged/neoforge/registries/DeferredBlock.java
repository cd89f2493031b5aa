/* Stand-in for NeoForge's DeferredBlock (the loader is not served). */
package net.neoforged.neoforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.level.block.Block;

public class DeferredBlock<T extends Block> extends DeferredHolder<Block, T> implements ItemLike {
    protected DeferredBlock(ResourceLocation id) { super(id); }

    @Override public Item asItem() { return get().asItem(); }
}
