/* Stand-in for NeoForge's ItemStackHandler (the loader is not served): slots that take, give and save item stacks. */
package net.neoforged.neoforge.items;

import java.util.Arrays;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandlerModifiable {
    protected ItemStack[] stacks;

    public ItemStackHandler(int size) { stacks = new ItemStack[size]; Arrays.fill(stacks, ItemStack.EMPTY); }

    @Override public int getSlots() { return stacks.length; }
    @Override public ItemStack getStackInSlot(int slot) { return stacks[slot]; }
    @Override public void setStackInSlot(int slot, ItemStack stack) { stacks[slot] = stack; onContentsChanged(slot); }
    @Override public int getSlotLimit(int slot) { return 99; }
    @Override public boolean isItemValid(int slot, ItemStack stack) { return true; }
    protected void onContentsChanged(int slot) { }

    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty() || !isItemValid(slot, stack)) return stack;
        ItemStack existing = stacks[slot];
        if (!existing.isEmpty() && !ItemStack.isSameItemSameComponents(existing, stack)) return stack;
        int limit = Math.min(getSlotLimit(slot), stack.getMaxStackSize()) - existing.getCount();
        if (limit <= 0) return stack;
        int moved = Math.min(limit, stack.getCount());
        if (!simulate) {
            if (existing.isEmpty()) stacks[slot] = stack.copyWithCount(moved); else existing.grow(moved);
            onContentsChanged(slot);
        }
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = stacks[slot];
        if (amount <= 0 || existing.isEmpty()) return ItemStack.EMPTY;
        int taken = Math.min(amount, existing.getCount());
        if (simulate) return existing.copyWithCount(taken);
        ItemStack out = existing.split(taken);
        if (existing.isEmpty()) stacks[slot] = ItemStack.EMPTY;
        onContentsChanged(slot);
        return out;
    }

    /**
     * Every slot, empty ones too, goes under its own key Slot0, Slot1 and so on, unlike NeoForge,
     * which saves an Items list of only filled slots, each tagged with its Slot index.
     */
    public CompoundTag serializeNBT(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("Size", stacks.length);
        for (int i = 0; i < stacks.length; i++) tag.put("Slot" + i, stacks[i].saveOptional(registries));
        return tag;
    }

    /**
     * No onLoad hook runs after reading, unlike NeoForge's deserializeNBT.
     */
    public void deserializeNBT(HolderLookup.Provider registries, CompoundTag tag) {
        stacks = new ItemStack[tag.contains("Size") ? tag.getInt("Size") : stacks.length];
        for (int i = 0; i < stacks.length; i++) stacks[i] = ItemStack.parseOptional(registries, tag.getCompound("Slot" + i));
    }
}
