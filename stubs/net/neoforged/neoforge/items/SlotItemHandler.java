/* Stand-in for NeoForge's SlotItemHandler (the loader is not served): a menu slot over an item handler. */
package net.neoforged.neoforge.items;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Removal uses the wrapped Container, not handler.extractItem as NeoForge's remove and mayPickup
 * do.
 */
public class SlotItemHandler extends Slot {
    private final IItemHandler handler;

    public SlotItemHandler(IItemHandler handler, int index, int x, int y) {
        super(new Container() {
            @Override public int getContainerSize() { return handler.getSlots(); }
            @Override public ItemStack getItem(int slot) { return handler.getStackInSlot(slot); }
            @Override public void setItem(int slot, ItemStack stack) { ((IItemHandlerModifiable) handler).setStackInSlot(slot, stack); }
        }, index, x, y);
        this.handler = handler;
    }

    public IItemHandler getItemHandler() { return handler; }
    @Override public boolean mayPlace(ItemStack stack) { return handler.isItemValid(getContainerSlot(), stack); }
    @Override public int getMaxStackSize() { return handler.getSlotLimit(getContainerSlot()); }
}
