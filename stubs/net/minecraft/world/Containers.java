/* Stand-in for Minecraft's Containers (the host game is not served): dropped stacks are kept on the level as the items lying there. */
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        if (!stack.isEmpty()) level.dropped.add(stack.copy());
    }

    private Containers() { }
}
