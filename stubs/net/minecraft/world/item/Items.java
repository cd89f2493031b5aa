/* Stand-in for Minecraft's Items (the host game is not served): the vanilla items the mod names, registered under their ids. */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item ECHO_SHARD = register("echo_shard", new Item(new Item.Properties()));
    public static final Item AMETHYST_SHARD = register("amethyst_shard", new Item(new Item.Properties()));
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", new Item(new Item.Properties()));
    public static final Item SCULK = register("sculk", new Item(new Item.Properties()));
    public static final Item BUCKET = register("bucket", new Item(new Item.Properties().stacksTo(16)));
    /**
     * A plain item here; the game's water bucket places water and leaves a bucket after crafting.
     */
    public static final Item WATER_BUCKET = register("water_bucket", new Item(new Item.Properties().stacksTo(1)));

    private static Item register(String id, Item item) { return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(id), item); }

    private Items() { }
}
