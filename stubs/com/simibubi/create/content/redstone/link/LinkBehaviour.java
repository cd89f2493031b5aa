/*
 * Stand-in for Create's LinkBehaviour (Create is not served): a redstone link with a two-item
 * frequency. Transmitters in a level send their strength to every receiver on the same frequency.
 */
package com.simibubi.create.content.redstone.link;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class LinkBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<LinkBehaviour> TYPE = new BehaviourType<>("link");
    private static final List<LinkBehaviour> LINKS = new ArrayList<>();
    private final IntConsumer receiver;
    private final IntSupplier transmitter;
    private Frequency first = new Frequency(ItemStack.EMPTY), last = new Frequency(ItemStack.EMPTY);

    private LinkBehaviour(SmartBlockEntity be, IntConsumer receiver, IntSupplier transmitter) { super(be); this.receiver = receiver; this.transmitter = transmitter; }

    /**
     * The slots argument is ignored in this stub; Create uses it to place the two frequency slots
     * on the block.
     */
    public static LinkBehaviour receiver(SmartBlockEntity be, Couple<ValueBoxTransform> slots, IntConsumer signalCallback) { return new LinkBehaviour(be, signalCallback, null); }
    public static LinkBehaviour transmitter(SmartBlockEntity be, Couple<ValueBoxTransform> slots, IntSupplier signal) { return new LinkBehaviour(be, null, signal); }

    @Override public BehaviourType<?> getType() { return TYPE; }
    public boolean isListening() { return receiver != null; }
    public Couple<Frequency> getNetworkKey() { return Couple.create(first, last); }

    public void setFrequency(boolean firstSlot, ItemStack stack) {
        Frequency frequency = new Frequency(stack.copyWithCount(1));
        if (firstSlot) first = frequency; else last = frequency;
        notifySignalChange();
    }
    public void copyItemsFrom(LinkBehaviour other) { first = other.first; last = other.last; }

    @Override public void initialize() { if (!LINKS.contains(this)) LINKS.add(this); notifySignalChange(); }
    @Override public void unload() { LINKS.remove(this); notifySignalChange(); }

    /** Hands every receiver on this frequency the strongest signal transmitted on it. */
    public void notifySignalChange() {
        for (LinkBehaviour listener : List.copyOf(LINKS)) {
            if (!listener.isListening() || !listener.sameNetwork(this)) continue;
            int strength = 0;
            for (LinkBehaviour source : LINKS)
                if (!source.isListening() && source.sameNetwork(listener) && !source.blockEntity.isRemoved()) strength = Math.max(strength, source.transmitter.getAsInt());
            listener.receiver.accept(strength);
        }
    }

    /**
     * Only level and items are compared here; in Create, linked blocks also have to be within the
     * configured link range.
     */
    private boolean sameNetwork(LinkBehaviour other) {
        return blockEntity.getLevel() == other.blockEntity.getLevel() && first.equals(other.first) && last.equals(other.last);
    }

    @Override public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.put("FrequencyFirst", first.getStack().saveOptional(registries));
        tag.put("FrequencyLast", last.getStack().saveOptional(registries));
    }
    @Override public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        first = new Frequency(ItemStack.parseOptional(registries, tag.getCompound("FrequencyFirst")));
        last = new Frequency(ItemStack.parseOptional(registries, tag.getCompound("FrequencyLast")));
    }

    /** One frequency item; equal when the items are. */
    public static final class Frequency {
        private final ItemStack stack;

        Frequency(ItemStack stack) { this.stack = stack; }

        public ItemStack getStack() { return stack; }
        @Override public boolean equals(Object o) { return o instanceof Frequency f && f.stack.getItem() == stack.getItem(); }
        @Override public int hashCode() { return stack.getItem().hashCode(); }
    }
}
