/* Stand-in for Minecraft's AbstractContainerMenu (the host game is not served): slots, data slots and the shift-click merge. */
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { this.menuType = menuType; this.containerId = containerId; }

    public MenuType<?> getType() { return menuType; }
    protected Slot addSlot(Slot slot) { slot.index = slots.size(); slots.add(slot); return slot; }
    protected void addDataSlots(ContainerData data) { dataSlots.add(data); }
    public Slot getSlot(int index) { return slots.get(index); }

    /** Every synced int in order, as the server sends them; each travels as a short. */
    public List<Integer> dataValues() {
        List<Integer> values = new ArrayList<>();
        for (ContainerData data : dataSlots) for (int i = 0; i < data.getCount(); i++) values.add((int) (short) data.get(i));
        return values;
    }
    /** What the client does with one synced int. */
    public void setData(int id, int value) {
        for (ContainerData data : dataSlots) {
            if (id < data.getCount()) { data.set(id, value); return; }
            id -= data.getCount();
        }
    }

    public boolean clickMenuButton(Player player, int id) { return false; }
    public abstract boolean stillValid(Player player);
    public abstract ItemStack quickMoveStack(Player player, int index);

    /** Merges into matching stacks, then into the first empty slot, within [start, end). */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++)
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack there = slot.getItem();
                if (pass == 0 && !there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)) {
                    int room = slot.getMaxStackSize(stack) - there.getCount();
                    if (room > 0) { int m = Math.min(room, stack.getCount()); there.grow(m); stack.shrink(m); slot.setChanged(); moved = true; }
                } else if (pass == 1 && there.isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    moved = true;
                    break;
                }
            }
        return moved;
    }
}
