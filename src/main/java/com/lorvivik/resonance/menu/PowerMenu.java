/*
 * Slotless menu that only carries DATA_COUNT synced integers from a power block entity to the
 * client, where number() rebuilds wide values from 16-bit pieces.
 */
package com.lorvivik.resonance.menu;

import com.lorvivik.resonance.content.ResonanceContent;
import com.lorvivik.resonance.power.PowerBlockEntity;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

public final class PowerMenu extends AbstractContainerMenu {
    public static final int DATA_COUNT = 37;
    public final ContainerData data;
    private final PowerBlockEntity owner;

    public PowerMenu(int id, Inventory player) { this(id, player, null); }
    public PowerMenu(int id, Inventory player, PowerBlockEntity owner) {
        super(ResonanceContent.POWER_MENU.get(), id);
        this.owner = owner;
        // The client copy gets its own data that syncing fills; on the server the owner's menuData
        // is shared.
        this.data = owner == null ? new SimpleContainerData(DATA_COUNT) : owner.menuData;
        addDataSlots(data);
    }

    /**
     * Lowest word first; e.g. data 0x1234 then 0x0001 with words = 2 gives 0x11234. The mask keeps
     * 16 bits of each value.
     */
    public long number(int from, int words) {
        long n = 0;
        for (int i = 0; i < words; i++) n |= (data.get(from + i) & 0xFFFFL) << (16 * i);
        return n;
    }

    /**
     * A null owner is always valid; otherwise within 8 blocks (64 = 8²).
     */
    @Override public boolean stillValid(Player player) { return owner == null || !owner.isRemoved()
            && owner.getLevel() == player.level() && player.distanceToSqr(owner.getBlockPos().getCenter()) <= 64.0; }
    @Override public ItemStack quickMoveStack(Player player, int slot) { return ItemStack.EMPTY; }
}
