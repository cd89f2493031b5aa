/* Stand-in for Minecraft's Container (the host game is not served): numbered item slots. */
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();
    ItemStack getItem(int slot);
    void setItem(int slot, ItemStack stack);
    default void setChanged() { }
}
