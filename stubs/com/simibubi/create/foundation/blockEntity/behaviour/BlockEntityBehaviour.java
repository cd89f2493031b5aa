/* Stand-in for Create's BlockEntityBehaviour (Create is not served): a part of a smart block entity that ticks and saves with it. */
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class BlockEntityBehaviour {
    public final SmartBlockEntity blockEntity;

    protected BlockEntityBehaviour(SmartBlockEntity blockEntity) { this.blockEntity = blockEntity; }

    public abstract BehaviourType<?> getType();
    public void initialize() { }
    /**
     * Create's behaviour counts down its own lazy tick rate here and calls lazyTick; this base
     * tick does nothing, so it never does.
     */
    public void tick() { }
    public void lazyTick() { }
    public void unload() { }
    public void destroy() { }
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) { }
    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) { }

    public static <T extends BlockEntityBehaviour> T get(BlockEntity be, BehaviourType<T> type) {
        return be instanceof SmartBlockEntity smart ? smart.getBehaviour(type) : null;
    }

    public static <T extends BlockEntityBehaviour> T get(BlockGetter reader, BlockPos pos, BehaviourType<T> type) { return get(reader.getBlockEntity(pos), type); }
}
