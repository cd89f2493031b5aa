/* Stand-in for Minecraft's ItemStack (the host game is not served): an item and a count, saved as id and count. */
package net.minecraft.world.item;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? Items.AIR : item.asItem(); this.count = count; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean isEmpty() { return this == EMPTY || item == Items.AIR || count <= 0; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { if (this != EMPTY) this.count = count; }
    public void grow(int by) { setCount(count + by); }
    public void shrink(int by) { grow(-by); }
    /**
     * This reads the item type alone, whereas the game reads the stack's own max-stack-size
     * component, which can differ.
     */
    public int getMaxStackSize() { return item.getDefaultMaxStackSize(); }
    public boolean is(Item other) { return getItem() == other; }
    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count); }
    public ItemStack copyWithCount(int count) { return isEmpty() ? EMPTY : new ItemStack(item, count); }
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }
    public Component getHoverName() { return Component.translatable(item.getDescriptionId()); }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.is(b.getItem()); }
    /**
     * No components are kept, so this is only an item check, whereas the game also compares the
     * two stacks' data components.
     */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) { return isSameItem(a, b); }

    public Tag saveOptional(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        if (!isEmpty()) { tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString()); tag.putInt("count", count); }
        return tag;
    }
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        if (!tag.contains("id")) return EMPTY;
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id"))), tag.getInt("count"));
    }

    @Override public String toString() { return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem()); }
}
