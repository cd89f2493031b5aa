/* Stand-in for Minecraft's ItemLike (the host game is not served). */
package net.minecraft.world.item;

public interface ItemLike {
    Item asItem();
}
