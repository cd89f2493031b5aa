/* Stand-in for Minecraft's Item (the host game is not served): an item type with its stack size. */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public class Item implements ItemLike {
    private final int maxStackSize;

    public Item(Properties properties) { maxStackSize = properties.maxStackSize; }

    public int getDefaultMaxStackSize() { return maxStackSize; }
    @Override public Item asItem() { return this; }
    public String getDescriptionId() {
        var id = BuiltInRegistries.ITEM.getKey(this);
        return "item." + id.getNamespace() + "." + id.getPath();
    }
    @Override public String toString() { return "Item{" + BuiltInRegistries.ITEM.getKey(this) + "}"; }

    public static class Properties {
        private int maxStackSize = 64;

        public Properties stacksTo(int size) { maxStackSize = size; return this; }
    }
}
