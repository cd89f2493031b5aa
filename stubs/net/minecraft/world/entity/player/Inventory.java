/* Stand-in for Minecraft's Inventory (the host game is not served): a player's 36 main slots, hotbar first. */
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final Player player;
    private final ItemStack[] items = new ItemStack[36];

    public Inventory(Player player) { this.player = player; Arrays.fill(items, ItemStack.EMPTY); }

    @Override public int getContainerSize() { return items.length; }
    @Override public ItemStack getItem(int slot) { return items[slot]; }
    @Override public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    /** Puts the stack into matching then empty slots; what does not fit stays in the stack. */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++)
            for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
                ItemStack slot = items[i];
                if (pass == 0 && !slot.isEmpty() && ItemStack.isSameItem(slot, stack)) {
                    int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                    slot.grow(moved); stack.shrink(moved);
                } else if (pass == 1 && slot.isEmpty()) { items[i] = stack.split(stack.getCount()); }
            }
        return stack.isEmpty();
    }
}
