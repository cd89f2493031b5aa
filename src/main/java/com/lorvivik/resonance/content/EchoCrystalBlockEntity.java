/*
 * Records which controller owns a managed echo crystal. The owner is saved, loaded and sent in
 * the update tag, so client renderers and particles can find the controller's growth state.
 */
package com.lorvivik.resonance.content;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class EchoCrystalBlockEntity extends SmartBlockEntity {
    /** Controller position, or null while unowned. */
    private BlockPos owner;

    public EchoCrystalBlockEntity(BlockPos pos, BlockState state) {
        super(ResonanceContent.CRYSTAL_ENTITY.get(), pos, state);
    }

    @Override public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    public BlockPos owner() { return owner; }

    public void setOwner(BlockPos controller) {
        owner = controller;
        setChanged();
        sendData();
    }

    /** True only when the block entity at pos is a crystal owned by the given controller. */
    public static boolean ownedBy(Level level, BlockPos pos, BlockPos controller) {
        return level.getBlockEntity(pos) instanceof EchoCrystalBlockEntity crystal
                && controller.equals(crystal.owner);
    }

    public ControllerBlockEntity controller() {
        return level != null && owner != null
                && level.getBlockEntity(owner) instanceof ControllerBlockEntity be ? be : null;
    }

    @Override protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        if (owner != null) tag.putLong("Owner", owner.asLong());
    }

    @Override protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        owner = tag.contains("Owner") ? BlockPos.of(tag.getLong("Owner")) : null;
    }
}
