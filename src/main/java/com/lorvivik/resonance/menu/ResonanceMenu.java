/*
 * Container menu for the chamber controller: three machine slots over the controller's item
 * handler, the player's 36 inventory slots, and DATA_COUNT synced integers read through helper
 * accessors. On the server it wraps the controller's inventory and menuData, while the client copy
 * gets local ones that syncing fills. Button 0 toggles the controller's enabled flag.
 */
package com.lorvivik.resonance.menu;

import com.lorvivik.resonance.content.ChamberState;
import com.lorvivik.resonance.content.ControllerBlockEntity;
import com.lorvivik.resonance.content.ResonanceContent;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public final class ResonanceMenu extends AbstractContainerMenu {
    public static final int DATA_COUNT = 56;
    public final ContainerData data;
    private final ControllerBlockEntity owner;

    // Without a controller, a local inventory and data stand in.
    public ResonanceMenu(int id, Inventory player) {
        this(id, player, new ItemStackHandler(3), new SimpleContainerData(DATA_COUNT), null);
    }

    public ResonanceMenu(int id, Inventory player, ControllerBlockEntity owner) {
        this(id, player, owner.inventory, owner.menuData, owner);
    }

    private ResonanceMenu(int id, Inventory player, ItemStackHandler items, ContainerData data, ControllerBlockEntity owner) {
        super(ResonanceContent.MENU.get(), id);
        this.data = data;
        this.owner = owner;
        // Holds one echo shard, and can be filled or emptied only while data slot 23 is zero.
        addSlot(new SlotItemHandler(items, 0, 38, 109) {
            @Override public boolean mayPlace(ItemStack stack) {
                return data.get(23) == 0 && stack.is(Items.ECHO_SHARD);
            }
            @Override public boolean mayPickup(Player player) { return data.get(23) == 0; }
            @Override public int getMaxStackSize() { return 1; }
        });
        addSlot(new SlotItemHandler(items, 1, 119, 109) {
            @Override public boolean mayPlace(ItemStack stack) {
                return stack.is(ResonanceContent.FEEDSTOCK.get());
            }
        });
        // Output only: the player can take items out but not put any in.
        addSlot(new SlotItemHandler(items, 2, 200, 109) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
        });
        // Menu slots 3–29 are inventory indices 9–35 and slots 30–38 the hotbar, indices 0–8.
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++)
            addSlot(new Slot(player, 9 + row * 9 + col, 48 + col * 18, 146 + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(player, col, 48 + col * 18, 204));
        addDataSlots(data);
    }

    public long number(int from, int words) {
        long value = 0;
        for (int i = 0; i < words; i++) value |= (data.get(from + i) & 0xFFFFL) << (16 * i);
        return value;
    }
    /**
     * Out-of-range ordinals fall back to INCOMPLETE.
     */
    public ChamberState state() {
        int ordinal = data.get(0);
        return ordinal >= 0 && ordinal < ChamberState.values().length ? ChamberState.values()[ordinal] : ChamberState.INCOMPLETE;
    }
    /**
     * Reads slot 55 and falls back to state() when that ordinal is out of range.
     */
    public ChamberState operatingState() {
        int ordinal = data.get(55);
        return ordinal >= 0 && ordinal < ChamberState.values().length ? ChamberState.values()[ordinal] : state();
    }
    /**
     * The four words in slots 50–53 divided by slot 54; e.g. 1200 over 60 gives 20.0. It is 0.0
     * unless GROWING with a positive divisor.
     */
    public double averageEnergyPerTick() {
        return operatingState() == ChamberState.GROWING && data.get(54) > 0
                ? (double) number(50, 4) / data.get(54) : 0.0;
    }

    /**
     * The client copy has no owner and returns false.
     */
    @Override public boolean clickMenuButton(Player player, int id) {
        if (id != 0 || owner == null || !stillValid(player)) return false;
        owner.setEnabled(!owner.enabled);
        return true;
    }

    @Override public boolean stillValid(Player player) { return owner == null || !owner.isRemoved()
            && owner.getLevel() == player.level()
            && player.distanceToSqr(owner.getBlockPos().getX() + 0.5, owner.getBlockPos().getY() + 0.5,
                    owner.getBlockPos().getZ() + 0.5) <= 64.0; }

    /**
     * Moves go only between machine and player slots; other player items stay put.
     */
    @Override public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem() || !slot.mayPickup(player)) return ItemStack.EMPTY;
        ItemStack current = slot.getItem(), original = current.copy();
        if (index < 3) {
            // With true the player slots fill from the end, so the hotbar is tried first.
            if (!moveItemStackTo(current, 3, slots.size(), true)) return ItemStack.EMPTY;
        } else if (current.is(Items.ECHO_SHARD) && data.get(23) == 0) {
            if (!moveItemStackTo(current, 0, 1, false)) return ItemStack.EMPTY;
        } else if (current.is(ResonanceContent.FEEDSTOCK.get())) {
            if (!moveItemStackTo(current, 1, 2, false)) return ItemStack.EMPTY;
        } else return ItemStack.EMPTY;
        // The slot is cleared only when fully moved, otherwise just marked changed.
        if (current.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        slot.onTake(player, current);
        return original;
    }
}
