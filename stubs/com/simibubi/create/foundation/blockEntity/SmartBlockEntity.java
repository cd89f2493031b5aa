/* Stand-in for Create's SmartBlockEntity (Create is not served): a block entity that runs its behaviours and saves through write/read. */
package com.simibubi.create.foundation.blockEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class SmartBlockEntity extends BlockEntity {
    private final Map<BehaviourType<?>, BlockEntityBehaviour> behaviours = new LinkedHashMap<>();
    private boolean initialized, virtualMode;
    private int lazyTickRate = 10, lazyTickCounter = 10;

    public SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        List<BlockEntityBehaviour> list = new ArrayList<>();
        addBehaviours(list);
        list.forEach(b -> behaviours.put(b.getType(), b));
    }

    public abstract void addBehaviours(List<BlockEntityBehaviour> behaviours);

    public void initialize() { new ArrayList<>(behaviours.values()).forEach(BlockEntityBehaviour::initialize); lazyTick(); }

    public void tick() {
        if (!initialized && hasLevel()) { initialize(); initialized = true; }
        if (--lazyTickCounter <= 0) { lazyTickCounter = lazyTickRate; lazyTick(); }
        new ArrayList<>(behaviours.values()).forEach(BlockEntityBehaviour::tick);
    }

    public void lazyTick() { }
    public void setLazyTickRate(int rate) { lazyTickRate = rate; lazyTickCounter = rate; }

    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        behaviours.values().forEach(b -> b.write(tag, registries, clientPacket));
    }
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        behaviours.values().forEach(b -> b.read(tag, registries, clientPacket));
    }
    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) { write(tag, registries, false); }
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) { read(tag, registries, false); }
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { CompoundTag tag = new CompoundTag(); write(tag, registries, true); return tag; }
    /** Where the game sends the update packet to clients; the stand-in host has none connected. */
    public void sendData() { }

    @Override public void setRemoved() { super.setRemoved(); behaviours.values().forEach(BlockEntityBehaviour::unload); }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntityBehaviour> T getBehaviour(BehaviourType<T> type) { return (T) behaviours.get(type); }
    public void removeBehaviour(BehaviourType<?> type) { BlockEntityBehaviour removed = behaviours.remove(type); if (removed != null) removed.unload(); }
    public void attachBehaviourLate(BlockEntityBehaviour behaviour) { behaviours.put(behaviour.getType(), behaviour); behaviour.initialize(); }

    public void markVirtual() { virtualMode = true; }
    public boolean isVirtual() { return virtualMode; }
    protected AABB createRenderBoundingBox() { return new AABB(worldPosition); }
}
