/*
 * Holds energy fed into a chamber coil until the chamber's controller uses it. controller() finds
 * the owning controller, reusing the cached one while it still claims this coil and otherwise
 * searching each horizontal front and both coil banks. The energy face accepts input only on the
 * server while that controller's pulse circuit and this coil's wire receiver are live, and it caps
 * each tick's intake and the buffer fill. The staged amount is saved as "StagedFE" and clamped on
 * load and on server ticks.
 */
package com.lorvivik.resonance.content;

import com.lorvivik.resonance.ResonanceConfig;
import com.lorvivik.resonance.compat.hv.NativeWires;
import com.lorvivik.resonance.power.PulseNetwork;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;

/** Stages energy received by the coil for its chamber's controller. */
public class CoilBlockEntity extends SmartBlockEntity {
    /**
     * Last controller found; it is not saved, so after a load the search rebuilds it.
     */
    private ControllerBlockEntity cached;
    /**
     * Energy waiting for the controller, kept between 0 and stagingCapacity() by receiveEnergy,
     * tick and read.
     */
    public int staged;

    public CoilBlockEntity(BlockPos pos, BlockState state) {
        super(ResonanceContent.COIL_ENTITY.get(), pos, state);
    }

    /** The controller this coil currently serves. Runtime state is not saved. */
    public ControllerBlockEntity controller() {
        if (level == null || isRemoved()) return null;
        // The cache is reused only while that controller is still in this level, its chunk is
        // loaded and it still places this coil in a bank.
        if (cached != null && !cached.isRemoved() && cached.getLevel() == level
                && level.hasChunkAt(cached.getBlockPos()) && cached.coilBank(worldPosition) >= 0) {
            // An unformed controller yields null but stays cached, so the search is skipped until
            // it forms or stops claiming this coil.
            return cached.isFormed() ? cached : null;
        }
        cached = null;
        for (Direction front : Direction.Plane.HORIZONTAL) {
            for (int bank = 0; bank < 2; bank++) {
                // Offset from a controller facing this front to the head coil of this bank;
                // subtracting it from this coil's position gives where such a controller would
                // stand.
                BlockPos offset = ResonanceStructure.world(BlockPos.ZERO, front,
                        ResonanceStructure.coilHead(bank));
                BlockPos pos = worldPosition.subtract(offset);
                if (!level.hasChunkAt(pos)
                        || !(level.getBlockEntity(pos) instanceof ControllerBlockEntity owner)) {
                    continue;
                }
                // A candidate is taken only if it faces that same front, is formed and puts this
                // coil in the same bank.
                if (owner.front() == front && owner.isFormed()
                        && owner.coilBank(worldPosition) == bank) {
                    cached = owner;
                    return owner;
                }
            }
        }
        return null;
    }
    /** Energy accepted during the current server tick. */
    private long inputTick = Long.MIN_VALUE;
    private int accepted;

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    /** Staging buffer size, taken from the config. */
    public int stagingCapacity() {
        return ResonanceConfig.COIL_INPUT_BUFFER.get();
    }

    @Override
    public void tick() {
        super.tick();
        // Cuts staged back when it exceeds the configured buffer, for example after that size is
        // lowered.
        if (level != null && !level.isClientSide && staged > stagingCapacity()) {
            staged = stagingCapacity();
            setChanged();
        }
    }

    /**
     * Input opens only when a formed controller owns this coil, its circuit is live, and the wire
     * receiver at this coil's bank position is live.
     */
    private boolean nativeInputReady() {
        ControllerBlockEntity owner = controller();
        if (owner == null) return false;
        PulseNetwork.Circuit circuit = PulseNetwork.forChamber(owner);
        return circuit != null && circuit.live()
                && NativeWires.receiverLive(level, PulseNetwork.coil(owner, owner.coilBank(worldPosition)));
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean client) {
        super.write(tag, registries, client);
        tag.putInt("StagedFE", staged);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean client) {
        super.read(tag, registries, client);
        // Clamped to 0..capacity, so a missing tag loads as 0 and an oversized saved value is cut
        // down.
        staged = Math.max(0, Math.min(stagingCapacity(), tag.getInt("StagedFE")));
    }

    /** Receive-only energy face that fills the staging buffer while the circuit is live. */
    public final IEnergyStorage energy = new IEnergyStorage() {
        @Override
        public int receiveEnergy(int amount, boolean simulate) {
            // Client-side calls, non-positive amounts and closed input all accept nothing.
            if (amount <= 0 || level == null || level.isClientSide || !nativeInputReady()) return 0;
            ControllerBlockEntity owner = controller();
            long now = level.getGameTime();
            // Only energy taken earlier in the current game tick counts against this tick's limit.
            int used = inputTick == now ? accepted : 0;
            // Takes the smallest of the request, free buffer space and the remaining per-tick
            // share, which is half the controller limit rounded up; e.g. limit 1001 gives 501,
            // capacity 1000 with 800 staged leaves 200, so a 300 request with nothing used yet
            // moves 200.
            int moved = Math.max(0, Math.min(amount, Math.min(stagingCapacity() - staged,
                    ((owner.effectivePowerLimit() + 1) / 2) - used)));
            // Simulated calls report the amount without recording it.
            if (moved > 0 && !simulate) {
                if (inputTick != now) {
                    inputTick = now;
                    accepted = 0;
                }
                accepted += moved;
                staged += moved;
                setChanged();
            }
            return moved;
        }

        @Override public int extractEnergy(int amount, boolean simulate) { return 0; }
        @Override public int getEnergyStored() { return staged; }
        @Override public int getMaxEnergyStored() { return stagingCapacity(); }
        @Override public boolean canExtract() { return false; }
        @Override public boolean canReceive() { return nativeInputReady(); }
    };

}
