/*
 * Runs a multiblock growth chamber from the server tick. Each tick re-checks the structure, then
 * walks the guard chain in process() to pick a ChamberState; when every guard passes, it draws FE
 * from the two coil banks and water from the tank to advance the GrowthLedger, and puts one echo
 * shard into slot 2 when the ledger completes. The banks fill only through acceptConditionedPulse,
 * which moves staged charge from both coil heads in equal shares at most once per pulse period.
 * tick() then feeds the readout window, keeps coil, crystal and lit block states in line, updates
 * comparators and sends data when state or dirty flags call for it. write/read persist all of this
 * and carry the presented state and readout totals, which client-side getters return instead of
 * recomputing.
 */
package com.lorvivik.resonance.content;

import com.lorvivik.resonance.ResonanceConfig;
import com.lorvivik.resonance.client.ChamberEffects;
import com.lorvivik.resonance.compat.hv.HighVoltageInput;
import com.lorvivik.resonance.menu.ResonanceMenu;
import com.lorvivik.resonance.model.ChargeVisuals;
import com.lorvivik.resonance.model.DualCoilBuffer;
import com.lorvivik.resonance.model.GrowthLedger;
import com.lorvivik.resonance.model.PulseReadout;
import com.lorvivik.resonance.power.PulseNetwork;
import com.lorvivik.resonance.power.TerminalRole;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.utility.CreateLang;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.ItemStackHandler;

/** Single authority for formation, coolant, growth accounting, progress and outputs. */
public final class ControllerBlockEntity extends KineticBlockEntity implements MenuProvider {
    public static final int WATER_CAPACITY = 16_000;

    public final GrowthLedger growth = new GrowthLedger();
    /**
     * Three slots. Slot 0 holds at most one echo shard as the seed, and slot 1 holds up to 64
     * feedstock. isItemValid refuses everything for slot 2, so the output slot is written only
     * through setStackInSlot or by growing the existing stack in harvest().
     */
    public final ItemStackHandler inventory = new ItemStackHandler(3) {
        @Override public boolean isItemValid(int slot, ItemStack stack) {
            return slot == 0
                    ? stack.is(Items.ECHO_SHARD)
                    : slot == 1 && stack.is(ResonanceContent.FEEDSTOCK.get());
        }

        @Override public int getSlotLimit(int slot) {
            return slot == 0 ? 1 : 64;
        }

        // Every slot change goes through dirtyInventory, so the client sync and the comparators at
        // the ports both update.
        @Override protected void onContentsChanged(int slot) {
            dirtyInventory();
        }
    };
    /**
     * Capacity is read from config at construction, and tick() re-applies it if the config value
     * changes. The filter admits only water. Contents changes flag a sync but do not touch port
     * comparators.
     */
    public final FluidTank water = new FluidTank(ResonanceConfig.WATER_BUFFER.get(),
            fluid -> fluid.is(Fluids.WATER)) {
        @Override protected void onContentsChanged() {
            syncDirty = true;
            setChanged();
        }
    };

    // Total energy stored across both coil banks.
    public int energy;
    /**
     * Per-bank split of the stored energy. In the LARGE layout, energy is reassigned from
     * coilBuffer.total() after every change, so the two stay equal.
     */
    private final DualCoilBuffer coilBuffer = new DualCoilBuffer();
    /**
     * Layout the buffer was last distributed for. isFormed compares it with the newly formed
     * layout and calls restoreEnergy on a mismatch.
     */
    private ResonanceStructure.Layout bufferLayout = ResonanceStructure.Layout.LARGE;
    /**
     * FE invested during the current tick. tick() resets it to 0 before process(), so it is
     * non-zero only on ticks that did growth work.
     */
    public int lastWork;
    /**
     * Trailing window of per-tick work, fed once per tick by tick(). It is the server-side source
     * for readoutEnergy and readoutTicks.
     */
    private final PulseReadout readout = new PulseReadout();
    /**
     * These three fields hold values received in a client packet. On the client, operatingState,
     * readoutEnergy and readoutTicks return them instead of computing from local state.
     */
    private ChamberState clientOperatingState = ChamberState.INCOMPLETE;
    private long clientWindowFE;
    private int clientWindowTicks;
    /**
     * Last presented state. A change forces an immediate sendData in tick().
     */
    private ChamberState previousOperatingState = ChamberState.INCOMPLETE;
    /**
     * Raw result of process() for the latest tick. It is persisted by ordinal.
     */
    public ChamberState state = ChamberState.INCOMPLETE;
    /**
     * Latest structure check. On the server, isFormed replaces it on every call; on the client,
     * read() rebuilds it from synced fields.
     */
    public ResonanceStructure.Check formation =
            new ResonanceStructure.Check(ResonanceStructure.Layout.LARGE, ChamberState.INCOMPLETE, -1);
    public boolean enabled = true;
    /**
     * -1 means no user limit, so effectivePowerLimit falls back to MAX_INPUT. A value of 0 pauses
     * the chamber and blocks pulses.
     */
    private int powerLimit = -1;
    /**
     * Long.MIN_VALUE in lastHarvestTime marks a chamber that has never harvested.
     */
    public long totalProduced, lastHarvestTime = Long.MIN_VALUE;
    /** Optional computer integration handle; null when no integration is present. */
    public Object computerPeripheral;
    /** Client-side hum sound handle. */
    public Object clientHumSound;
    /** Client-only charge visuals. */
    public final ChargeVisuals clientCharge = new ChargeVisuals();
    /**
     * Copied from the "ConditionedPower" tag, i.e. highVoltageReady() at write time. It gates
     * hasRecentPowerPulse.
     */
    public boolean conditionedClient;
    /**
     * Game tick of the last accepted pulse; Long.MIN_VALUE means none yet.
     */
    public long lastPowerPulse = Long.MIN_VALUE;
    public int lastPowerPulseFE;
    public static final int CONDITIONED_PULSE_TICKS = 10;
    /**
     * Earliest game tick at which a pulse may be accepted. It stays Long.MIN_VALUE until the first
     * call that finds both coil heads staged.
     */
    private long nextConditionedPulse = Long.MIN_VALUE;
    public PulseNetwork.Circuit cachedPowerCircuit;
    /**
     * pulseCredit accrues effectivePowerLimit FE for each distinct game tick on which a pulse is
     * offered. pulseCreditTick stops two calls in the same tick from adding it twice.
     */
    private long pulseCreditTick = Long.MIN_VALUE;
    private long pulseCredit;

    /**
     * status() fires on raw state changes, throttled to once per 10 ticks. harvested() fires on
     * every shard produced.
     */
    public interface Observer {
        void status(ControllerBlockEntity chamber);
        void harvested(ControllerBlockEntity chamber);
    }

    /**
     * Copy-on-write iteration lets an observer add or remove observers while being notified.
     * Adding the same observer twice has no effect.
     */
    private final Set<Observer> observers = new CopyOnWriteArraySet<>();
    /**
     * lastStatusEvent holds the tick of the last status notification, for the 10-tick throttle.
     */
    private long lastStatusEvent = Long.MIN_VALUE, acceptedTick = Long.MIN_VALUE;
    /**
     * previousComparator starts at -1, outside comparator()'s 0..15 range, so the first server
     * tick always notifies neighbours.
     */
    private int acceptedThisTick, previousComparator = -1;
    /**
     * syncDirty starts true so the first eligible tick sends data; previousActive mirrors the last
     * ACTIVE value written.
     */
    private boolean previousActive, syncDirty = true;

    public ControllerBlockEntity(BlockPos pos, BlockState state) {
        super(ResonanceContent.CONTROLLER_ENTITY.get(), pos, state);
        setLazyTickRate(20);
    }

    public Direction front() { return getBlockState().getValue(ControllerBlock.HORIZONTAL_FACING); }

    /**
     * On the server, each call re-runs the structure check, so it updates formation, may
     * invalidate pulse circuits and may redistribute energy. Callers should expect those side
     * effects. The client only returns the last synced flag. Example: if formation was LARGE and
     * the LARGE check fails but LEGACY forms, formation becomes LEGACY. If both fail, the failed
     * preferred check is kept, so the reported missing cell belongs to the preferred layout.
     */
    public boolean isFormed() {
        if (level == null) return false;
        if (level.isClientSide) return formation.formed();
        ResonanceStructure.Check previous = formation;
        ResonanceStructure.Layout preferred = formation.layout();
        formation = ResonanceStructure.check(level, worldPosition, front(), preferred);
        // Fall back to the other layout when the preferred one does not form.
        if (!formation.formed()) {
            ResonanceStructure.Layout alternative =
                    preferred == ResonanceStructure.Layout.LARGE
                    ? ResonanceStructure.Layout.LEGACY : ResonanceStructure.Layout.LARGE;
            ResonanceStructure.Check detectedAlternative =
                    ResonanceStructure.check(level, worldPosition, front(), alternative);
            if (detectedAlternative.formed()) formation = detectedAlternative;
        }
        // Any difference in the check, including a different missing cell, flags a sync, not only
        // a change of the formed flag.
        if (!formation.equals(previous)) syncDirty = true;
        if (formation.formed() != previous.formed()
                || formation.layout() != previous.layout()) {
            // Formation or layout changes invalidate cached pulse circuits.
            PulseNetwork.invalidate(level);
        }
        // Redistribution happens only while formed, so a chamber that is briefly broken keeps its
        // bank split. restoreEnergy then sees the new layout through dualCoilInput().
        if (formation.formed() && bufferLayout != formation.layout()) {
            bufferLayout = formation.layout();
            restoreEnergy(energy);
        }
        return formation.formed();
    }

    /** Centre cell of the chamber, where the crystal grows. */
    public BlockPos crystalPosition() {
        // Offsets size / 2 blocks (integer division) behind the controller's front and size / 2
        // up. For example, a size of 5 gives 2 back and 2 up.
        return worldPosition.relative(front().getOpposite(), formation.layout().size / 2)
                .above(formation.layout().size / 2);
    }

    /**
     * Returns null when the check reports no missing cell (-1) or an index outside the layout's
     * cell list; otherwise it maps that cell to world coordinates.
     */
    public BlockPos missingWorldPosition() {
        int index = formation.missingCell();
        List<ResonanceStructure.Cell> cells = formation.layout().cells();
        return index < 0 || index >= cells.size() ? null
                : ResonanceStructure.world(worldPosition, front(), cells.get(index));
    }

    /**
     * Example with MAX_INPUT 1000: powerLimit -1 gives 1000, 5000 gives 1000 and 200 gives 200. A
     * user limit can lower the rate but never raise it above the config maximum.
     */
    public int effectivePowerLimit() {
        return Math.min(ResonanceConfig.MAX_INPUT.get(),
                powerLimit < 0 ? ResonanceConfig.MAX_INPUT.get() : powerLimit);
    }
    /** Controller-authored state for operator-facing formatted output. */
    public ChamberState operatingState() {
        // Virtual instances skip the client shortcut and derive the state locally like the server
        // does.
        if (level != null && level.isClientSide && !isVirtual()) return clientOperatingState;
        if (state == ChamberState.COIL_POWER_REQUIRED && growth.active()) {
            // Between pulses a cycle waiting on coil power still reads as growing,
            // unless it has run out of coolant.
            if (water.isEmpty() && growth.coolingCredit() == 0L)
                return ChamberState.NO_COOLANT;
            // readout decides from the current tick, the last pulse tick and the pulse length
            // whether the chamber is still inside a pulse gap. Outside it, the raw
            // COIL_POWER_REQUIRED is shown.
            if (level != null && readout.betweenPulses(level.getGameTime(), lastPowerPulse,
                    ResonanceConfig.PULSE_TICKS.get())) return ChamberState.GROWING;
        }
        return state;
    }
    /** Energy recorded in the trailing readout window. */
    public long readoutEnergy() {
        // On the client this returns the synced window total; on the server, the live readout.
        return level != null && level.isClientSide ? clientWindowFE : readout.totalFE();
    }

    public int readoutTicks() {
        // On the client this returns the synced window length, clamped to 0..400 in read().
        return level != null && level.isClientSide ? clientWindowTicks : readout.sampleTicks();
    }

    /** Average FE per tick over the readout window; zero unless growing. */
    public double averageEnergyPerTick() {
        // Example: 4,000 FE over a 200-tick window gives 20.0 FE/t. Any presented state other than
        // GROWING, or an empty window, gives 0.
        return operatingState() == ChamberState.GROWING && readoutTicks() > 0
                ? readoutEnergy() / (double) readoutTicks() : 0.0D;
    }
    /** Rough estimate; conditioned pulses can arrive in bursts. */
    public long etaSeconds() {
        double average = averageEnergyPerTick();
        // Example: target 100,000, progress 40,000 and average 20 FE/t give 60,000 / 400 = 150
        // seconds. -1 means no estimate, because the chamber is idle or not growing.
        return average > 0D && growth.active() ? (long) Math.ceil(
                (growth.target() - growth.progress()) / (average * 20D)) : -1L;
    }

    /**
     * Sends data at once rather than waiting for the next 10-tick sync in tick().
     */
    public void setEnabled(boolean value) { enabled = value; setChanged(); syncDirty = true; sendData(); }

    /**
     * -1 restores the default. Values above MAX_INPUT are stored, but effectivePowerLimit caps
     * them. Out-of-range values throw and leave the limit unchanged.
     */
    public void setPowerLimit(int value) {
        if (value < -1 || value > 100_000_000)
            throw new IllegalArgumentException("Power limit must be between 0 and 100,000,000 FE/t");
        powerLimit = value; setChanged(); syncDirty = true; sendData();
    }

    public void addObserver(Observer observer) { observers.add(observer); }
    public void removeObserver(Observer observer) { observers.remove(observer); }
    /** Strongest wireless signal received by any of the chamber's ports. */
    public int wirelessSignal() {
        int strongest = 0;
        // Ports in unloaded chunks are skipped, so only loaded ports contribute. Any signal above
        // 0 puts the chamber into LINK_PAUSED.
        for (BlockPos position : formation.ports()) if (level.hasChunkAt(position)
                && level.getBlockEntity(position) instanceof PortBlockEntity port)
            strongest = Math.max(strongest, port.receivedSignal());
        return strongest;
    }

    /**
     * Builds an insertion-ordered map of the chamber's values. It calls isFormed(), which re-runs
     * the server structure check before layout and missing-cell data are read. With no active
     * cycle, target falls back to ENERGY_PER_SHARD and percent is 0.
     */
    public Map<String, Object> snapshot() {
        LinkedHashMap<String, Object> data = new LinkedHashMap<>();
        data.put("state", state.name().toLowerCase(Locale.ROOT));
        data.put("formed", isFormed());
        data.put("layout", formation.layout().name().toLowerCase(Locale.ROOT));
        data.put("enabled", enabled);
        data.put("running", lastWork > 0);
        data.put("energy", energy);
        data.put("energyCapacity", energyCapacity());
        data.put("energyPerTick", lastWork);
        data.put("powerLimit", effectivePowerLimit());
        data.put("maximumInput", ResonanceConfig.MAX_INPUT.get());
        data.put("operatingState", operatingState().name().toLowerCase(Locale.ROOT));
        data.put("averageEnergyPerTick", averageEnergyPerTick());
        data.put("averageWindowTicks", readoutTicks());
        data.put("dualCoilInput", dualCoilInput());
        data.put("leftCoilEnergy", coilEnergy(0));
        data.put("rightCoilEnergy", coilEnergy(1));
        data.put("leftCoilCapacity", coilCapacity(0));
        data.put("rightCoilCapacity", coilCapacity(1));
        data.put("progress", growth.progress());
        data.put("target", growth.active() ? growth.target() : ResonanceConfig.ENERGY_PER_SHARD.get());
        data.put("percent", growth.active() ? 100D * growth.progress() / growth.target() : 0D);
        data.put("cycleActive", growth.active());
        // With no circuit for this chamber, both voltages read 0.0 and conditioning reports only
        // connected = false.
        PulseNetwork.Circuit circuit = PulseNetwork.forChamber(this);
        double locallyObservedVoltage = circuit == null ? 0.0 : HighVoltageInput.voltage(level,
                circuit.timing().terminal(TerminalRole.HV_INPUT));
        data.put("leftVoltage", locallyObservedVoltage);
        data.put("rightVoltage", locallyObservedVoltage);
        data.put("highVoltageReady", highVoltageReady());
        data.put("leftHVStatus", hvInput(0).name().toLowerCase(Locale.ROOT));
        data.put("rightHVStatus", hvInput(1).name().toLowerCase(Locale.ROOT));
        data.put("conditioning", circuit == null ? Map.of("connected", false)
                : circuit.timing().snapshot());
        data.put("lastPowerPulseTick", lastPowerPulse);
        data.put("lastPowerPulseFE", lastPowerPulseFE);
        data.put("water", water.getFluidAmount());
        data.put("waterCapacity", water.getCapacity());
        data.put("coolingCredit", growth.coolingCredit());
        data.put("energyPerMillibucket", ResonanceConfig.FE_PER_MB.get());
        data.put("rpm", Math.abs(getSpeed()));
        data.put("wirelessSignal", wirelessSignal());
        data.put("feedstock", inventory.getStackInSlot(1).getCount());
        data.put("output", inventory.getStackInSlot(2).getCount());
        data.put("seedInstalled", inventory.getStackInSlot(0).is(Items.ECHO_SHARD));
        data.put("totalProduced", totalProduced);
        data.put("etaSeconds", etaSeconds());
        data.put("missingCell", formation.missingCell());
        data.put("missingPort", formation.missingRole() == null ? ""
                : formation.missingRole().name().toLowerCase(Locale.ROOT));
        return data;
    }

    public int energyCapacity() {
        return ResonanceConfig.BUFFER.get();
    }

    /**
     * Only the LARGE layout has two coil banks. Everywhere else the per-bank getters return 0 and
     * the chamber cannot run.
     */
    public boolean dualCoilInput() { return formation.layout() == ResonanceStructure.Layout.LARGE; }

    /**
     * Any bank index other than 0 or 1 reads as 0, as does any bank in the LEGACY layout.
     */
    public int coilEnergy(int bank) {
        return dualCoilInput() && bank >= 0 && bank < 2
                ? coilBuffer.stored(bank) : 0;
    }

    public int coilCapacity(int bank) {
        return dualCoilInput() && bank >= 0 && bank < 2
                ? DualCoilBuffer.capacity(bank, energyCapacity()) : 0;
    }

    /**
     * Status comes from PulseNetwork.coilStatus for the whole chamber, so every index reports the
     * same value.
     */
    public HighVoltageInput.Status hvInput(int index) {
        return PulseNetwork.coilStatus(this);
    }

    public boolean highVoltageReady() {
        return dualCoilInput() && hvInput(0).accepted() && hvInput(1).accepted();
    }

    /**
     * Maps the bank's coil-head cell into the world through the controller's position and facing.
     */
    public BlockPos coilPosition(int bank) {
        return ResonanceStructure.world(worldPosition, front(), ResonanceStructure.coilHead(bank));
    }

    /**
     * Reverse of coilPosition. Returns -1 in the LEGACY layout or when the position is neither
     * coil head.
     */
    public int coilBank(BlockPos source) {
        if (!dualCoilInput()) return -1;
        for (int bank = 0; bank < 2; bank++) {
            if (coilPosition(bank).equals(source)) return bank;
        }
        return -1;
    }

    /** Clamps the stored total and redistributes it across the coil banks. */
    public void restoreEnergy(int requested) {
        // Example with capacity 100,000: a request of 150,000 stores 100,000, and a negative
        // request stores 0. In LARGE the buffer then splits the total using current progress, and
        // energy takes the buffer's total, which is the value that counts.
        energy = Math.max(0, Math.min(requested, energyCapacity()));
        if (dualCoilInput()) {
            coilBuffer.restoreTotal(energy, growth.progress(), energyCapacity());
            energy = coilBuffer.total();
        }
        syncDirty = true;
        setChanged();
    }

    /** External FE is not accepted; the banks charge only through conditioned pulses. */
    public int receiveEnergy(int maxFE, boolean simulate) { return 0; }
    /**
     * Both entry points always return 0, so FE from ordinary energy handlers never reaches the
     * banks.
     */
    public int receiveCoilEnergy(int bank, int maxFE, boolean simulate) { return 0; }

    /**
     * Returns the FE moved into the banks on this call. A stale circuit (one that no longer
     * resolves to itself), a dead circuit, a circuit for another chamber, a client call or a zero
     * power limit all give 0 with no state change.
     */
    public int acceptConditionedPulse(PulseNetwork.Circuit circuit) {
        if (level == null || level.isClientSide || circuit == null
                || circuit.chamber() != this || !circuit.live()
                || PulseNetwork.resolve(circuit.timing()) != circuit
                || effectivePowerLimit() == 0)
            return 0;
        long now = level.getGameTime();
        int limit = effectivePowerLimit();
        int pulse = ResonanceConfig.PULSE_TICKS.get();
        // Multiplied as long so a large limit times the pulse length cannot overflow int.
        long limitPerPulse = (long) limit * pulse;
        // Example: limit 100 and pulse 20 cap the credit at 2,001. Each new tick adds 100, and a
        // second call in the same tick adds nothing. Credit keeps accruing even on calls that
        // return 0 further down.
        pulseCredit = Math.min(limitPerPulse + 1L,
                pulseCredit + (pulseCreditTick == now ? 0 : limit));
        pulseCreditTick = now;
        // Both coil heads must hold staged charge.
        if (!(level.getBlockEntity(coilPosition(circuit.bankA())) instanceof CoilBlockEntity coilA)
                || !(level.getBlockEntity(coilPosition(circuit.bankB())) instanceof CoilBlockEntity coilB)
                || coilA.staged <= 0 || coilB.staged <= 0) return 0;
        // The first call with both heads staged schedules acceptance pulse - 1 ticks later. For
        // example, a call at tick 1,000 with pulse 20 allows the first transfer at tick 1,019.
        if (nextConditionedPulse == Long.MIN_VALUE) nextConditionedPulse = now + pulse - 1L;
        if (now < nextConditionedPulse) return 0;
        // Each bank gets an equal share, bounded by credit, staged charge and free capacity.
        int bulk = (int) Math.min(pulseCredit / 2L, Math.min(Math.min(coilA.staged, coilB.staged),
                Math.min(coilCapacity(circuit.bankA()) - coilEnergy(circuit.bankA()),
                        coilCapacity(circuit.bankB()) - coilEnergy(circuit.bankB()))));
        int pulseA = bulk;
        int pulseB = bulk;
        // When no equal share fits, top up the emptier bank by one FE.
        if (bulk == 0 && pulseCredit > 0L && coilA.staged > 0 && coilB.staged > 0) {
            if (coilEnergy(circuit.bankA()) < coilEnergy(circuit.bankB())
                    && coilEnergy(circuit.bankA()) < coilCapacity(circuit.bankA())) pulseA = 1;
            else if (coilEnergy(circuit.bankB()) < coilEnergy(circuit.bankA())
                    && coilEnergy(circuit.bankB()) < coilCapacity(circuit.bankB())) pulseB = 1;
        }
        int pulseFE = pulseA + pulseB;
        if (pulseFE <= 0) return 0;
        // Move the staged charge from the coil heads into the banks.
        coilA.staged -= pulseA;
        coilB.staged -= pulseB;
        coilA.setChanged(); coilB.setChanged();
        coilBuffer.receive(circuit.bankA(), pulseA, energyCapacity(), false);
        coilBuffer.receive(circuit.bankB(), pulseB, energyCapacity(), false);
        // energy is re-derived from the buffer, not summed, so it matches what the buffer actually
        // kept.
        energy = coilBuffer.total();
        pulseCredit -= pulseFE;
        lastPowerPulse = now;
        lastPowerPulseFE = pulseFE;
        // Later pulses are spaced exactly pulse ticks from this accepted one, not from when
        // staging began.
        nextConditionedPulse = now + pulse;
        // One pulse number is shared by both coil records and the timing record, so all three
        // describe the same pulse.
        long number = circuit.timing().pulseCount + 1L;
        circuit.a().recordPulse(pulseA, number, now);
        circuit.b().recordPulse(pulseB, number, now);
        circuit.timing().recordPulse(pulseFE, number, now);
        syncDirty = true;
        setChanged();
        return pulseFE;
    }

    public boolean hasRecentPowerPulse() {
        // Relies on conditionedClient, which only read() sets, so the result reflects the last
        // loaded or synced tag.
        if (level == null || lastPowerPulse == Long.MIN_VALUE || !conditionedClient) return false;
        long elapsed = level.getGameTime() - lastPowerPulse;
        // Example: with a 20-tick pulse, the pulse counts as recent for 40 ticks. A negative
        // elapsed time (a pulse tick ahead of the clock) counts as not recent.
        return elapsed >= 0 && elapsed <= ResonanceConfig.PULSE_TICKS.get() * 2;
    }

    /** Input rate scales with rotation speed up to full speed, capped by the power limit. */
    public int throughput() {
        // Example with MAX_INPUT 1000 and FULL_SPEED_RPM 256: 128 RPM gives ratio 0.5 and 500
        // FE/t, further capped by the power limit. Below MIN_RPM, or while over-stressed, it gives
        // 0. Just above MIN_RPM, Math.max keeps the rate at least 1.
        double rpm = Math.abs(getSpeed());
        if (rpm < ResonanceConfig.MIN_RPM.get() || isOverStressed()) return 0;
        double ratio = Math.min(1D, rpm / ResonanceConfig.FULL_SPEED_RPM.get());
        return (int) Math.min(effectivePowerLimit(), Math.max(1D, ResonanceConfig.MAX_INPUT.get() * ratio));
    }

    private boolean canOutput() {
        ItemStack output = inventory.getStackInSlot(2);
        // && binds tighter than ||, so an empty slot passes. Otherwise it must hold echo shards
        // below both 64 and the stack's own maximum.
        return output.isEmpty() || output.is(Items.ECHO_SHARD)
                && output.getCount() < Math.min(64, output.getMaxStackSize());
    }

    @Override public void tick() {
        super.tick();
        if (level == null) return;
        // Clients run visual and sound effects only; all accounting happens on the server.
        if (level.isClientSide) { ChamberEffects.tick(this); return; }
        if (water.getCapacity() != ResonanceConfig.WATER_BUFFER.get()) water.setCapacity(ResonanceConfig.WATER_BUFFER.get());
        // After a config change shrinks the tank, the excess water is drained so the amount never
        // exceeds capacity.
        if (water.getFluidAmount() > water.getCapacity())
            water.drain(water.getFluidAmount() - water.getCapacity(), IFluidHandler.FluidAction.EXECUTE);
        // Captured before process(), because process() calls isFormed(), which replaces formation.
        ChamberState previous = state;
        int previousMissingCell = formation.missingCell();
        boolean previousFormed = formation.formed();
        // Reset before process() so lastWork holds only this tick's investment.
        lastWork = 0;
        state = process();
        // Feed the readout window only while the chamber is effectively running.
        boolean pulseState = state == ChamberState.GROWING
                || (state == ChamberState.COIL_POWER_REQUIRED && growth.active()
                    && (!water.isEmpty() || growth.coolingCredit() > 0L))
                || (state == ChamberState.READY && lastWork > 0);
        readout.record(level.getGameTime(), lastWork, pulseState,
                ResonanceConfig.PULSE_TICKS.get());
        // Taken after process() so the change check sees this tick's result.
        ChamberState visibleState = operatingState();
        boolean operatingChanged = visibleState != previousOperatingState;
        previousOperatingState = visibleState;
        // Keep each coil's TERMINAL flag in line with its row.
        if (formation.formed() && dualCoilInput()) {
            for (ResonanceStructure.Cell cell : ResonanceStructure.CELLS)
                if (cell.role() == ResonanceStructure.Role.COIL) {
                    BlockPos position = ResonanceStructure.world(worldPosition, front(), cell);
                    BlockState coil = level.getBlockState(position);
                    boolean terminal = cell.y() == 5;
                    if (coil.is(ResonanceContent.COIL.get())
                            && coil.getValue(CoilBlock.TERMINAL) != terminal)
                        level.setBlock(position, coil.setValue(CoilBlock.TERMINAL, terminal), 3);
                }
        }
        updateCrystal();
        // The controller lights up only while growing.
        boolean lit = operatingState() == ChamberState.GROWING;
        // Also compares the block's own ACTIVE property, so a state replaced from outside is
        // corrected on the next tick.
        if (lit != previousActive || getBlockState().getValue(ControllerBlock.ACTIVE) != lit) {
            previousActive = lit;
            level.setBlock(worldPosition, getBlockState().setValue(ControllerBlock.ACTIVE, lit), 3);
        }
        // Neighbours are notified only when the comparator value changes, not on every tick.
        int comparator = comparator(); if (comparator != previousComparator) {
            previousComparator = comparator;
            level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
        }
        // Structural or state changes send immediately. Otherwise a dirty flag or a non-empty
        // readout sends only on ticks divisible by 10, because && binds tighter than ||. syncDirty
        // is cleared only when a send happens.
        if (previous != state || operatingChanged
                || previousMissingCell != formation.missingCell()
                || previousFormed != formation.formed()
                || (syncDirty || readout.totalFE() > 0)
                && level.getGameTime() % 10L == 0L) { sendData(); syncDirty = false; }
        // Changes within 10 ticks of the last notification are dropped, not queued, so observers
        // may miss intermediate states.
        if (previous != state && !observers.isEmpty() && (lastStatusEvent == Long.MIN_VALUE
                || level.getGameTime() - lastStatusEvent >= 10L)) {
            lastStatusEvent = level.getGameTime();
            for (Observer observer : observers) observer.status(this);
        }
    }

    /**
     * Keeps the crystal block at the chamber centre in line with the seed, the layout and growth
     * progress. It never touches a position in an unloaded chunk.
     */
    private void updateCrystal() {
        BlockPos position = crystalPosition();
        if (!level.hasChunkAt(position)) return;
        boolean owned = EchoCrystalBlockEntity.ownedBy(level, position, worldPosition);
        // Legacy layouts grow no crystal. Clearing only ownership-verified crystals
        // leaves player-placed blocks untouched.
        if (formation.layout() == ResonanceStructure.Layout.LEGACY) {
            if (owned) level.removeBlock(position, false);
            return;
        }
        boolean seed = inventory.getStackInSlot(0).is(Items.ECHO_SHARD);
        if (owned && !seed) { level.removeBlock(position, false); return; }
        // With no seed there is nothing to grow. An unowned position is claimed only while formed,
        // but a crystal already owned keeps updating during breakage.
        if (!seed || !owned && !formation.formed()) return;
        // A non-air block not owned by this controller is never overwritten.
        if (!owned && !level.getBlockState(position).isAir()) return;
        double progress = growth.active() ? (double) growth.progress() / growth.target() : 0;
        // Example: progress 0.6 gives age 2 and 0.9 gives age 3. With no active cycle, progress is
        // 0 and the age is 0.
        int age = progress >= .85 ? 3 : progress >= .5 ? 2 : progress >= .2 ? 1 : 0;
        BlockState desired = ResonanceContent.CRYSTAL.get().defaultBlockState()
                .setValue(EchoCrystalBlock.MANAGED, true).setValue(EchoCrystalBlock.AGE, age)
                .setValue(EchoCrystalBlock.CHARGED, operatingState() == ChamberState.GROWING);
        // Only set the block when its visual state changed.
        if (!level.getBlockState(position).equals(desired))
            level.setBlock(position, desired, 3);
        // A freshly placed crystal's block entity is stamped with this controller as owner, so
        // later ownedBy checks and removal recognise it.
        if (level.getBlockEntity(position) instanceof EchoCrystalBlockEntity crystal
                && !worldPosition.equals(crystal.owner())) crystal.setOwner(worldPosition);
    }

    /**
     * Guard order decides which state wins. For example, a disabled chamber with no seed reports
     * CONTROL_PAUSED. Each guard returns before any energy, water or items are touched.
     */
    private ChamberState process() {
        if (!isFormed()) return formation.state();
        // A formed Legacy chamber does not run.
        if (!dualCoilInput()) return ChamberState.LEGACY_UPGRADE_REQUIRED;
        if (!enabled || effectivePowerLimit() == 0) return ChamberState.CONTROL_PAUSED;
        if (wirelessSignal() > 0) return ChamberState.LINK_PAUSED;
        if (level.hasNeighborSignal(worldPosition)) return ChamberState.REDSTONE_PAUSED;
        if (!highVoltageReady())
            return ChamberState.HV_INPUT_REQUIRED;
        if (!inventory.getStackInSlot(0).is(Items.ECHO_SHARD)) return ChamberState.NO_SEED;
        if (!canOutput()) return ChamberState.OUTPUT_FULL;

        // A completed ledger is harvested before the feedstock and power checks, once the output
        // has room. So a finished cycle blocked by a full output completes as soon as space
        // appears.
        if (growth.complete()) {
            harvest();
            return ChamberState.READY;
        }
        if (!growth.active() && inventory.getStackInSlot(1).isEmpty()) return ChamberState.NO_FEEDSTOCK;
        int limit = throughput();
        if (limit == 0) return ChamberState.TOO_SLOW;
        // In LARGE, the available amount comes from the buffer for the current progress, not from
        // energy directly.
        int wholeBuffer = dualCoilInput() ? coilBuffer.available(growth.progress()) : energy;
        // A new cycle needs charge in both banks.
        if (dualCoilInput() && (wholeBuffer == 0
                || !growth.active() && (coilEnergy(0) == 0 || coilEnergy(1) == 0)))
            return ChamberState.COIL_POWER_REQUIRED;
        if (wholeBuffer <= 0) return ChamberState.NO_POWER;
        if (water.isEmpty() && growth.coolingCredit() == 0) return ChamberState.NO_COOLANT;
        // Feedstock is consumed only when a cycle starts. Later ticks of the same cycle run
        // without any in slot 1.
        if (!growth.active()) {
            growth.start(ResonanceConfig.ENERGY_PER_SHARD.get());
            inventory.extractItem(1, 1, false);
        }
        // Work is bounded by the available energy, the throughput limit, the water available
        // through FE_PER_MB and the ledger's remaining target. A result of 0 is reported as a
        // coolant shortage.
        int work = growth.availableWork(wholeBuffer, limit, water.getFluidAmount(), ResonanceConfig.FE_PER_MB.get());
        if (work == 0) return ChamberState.NO_COOLANT;
        // The buffer is drawn down using the progress from before invest, matching the value
        // available() was given.
        if (dualCoilInput()) coilBuffer.consume(work, growth.progress());
        // Drain the water the invested work consumed.
        int mb = growth.invest(work, ResonanceConfig.FE_PER_MB.get());
        water.drain(mb, IFluidHandler.FluidAction.EXECUTE);
        if (dualCoilInput()) energy = coilBuffer.total(); else energy -= work;
        lastWork = work;
        syncDirty = true;
        setChanged();
        // The tick that finishes the cycle harvests at once. lastWork stays set, so the READY tick
        // still feeds the readout.
        if (growth.complete()) {
            harvest();
            return ChamberState.READY;
        }
        return ChamberState.GROWING;
    }

    /**
     * Callers have already checked canOutput, so the slot is empty or has room for one more echo
     * shard. Observers are notified on every harvest, unthrottled.
     */
    private void harvest() {
        ItemStack output = inventory.getStackInSlot(2);
        if (output.isEmpty()) inventory.setStackInSlot(2, new ItemStack(Items.ECHO_SHARD));
        else { output.grow(1); dirtyInventory(); }
        growth.harvest();
        totalProduced++;
        lastHarvestTime = level.getGameTime();
        for (Observer observer : observers) observer.harvested(this);

        setChanged();
        // Particles and the chime only run on a server level, at the centre of the crystal cell.
        if (level instanceof ServerLevel server) {
            BlockPos crystal = crystalPosition();
            server.sendParticles(ParticleTypes.END_ROD,
                    crystal.getX() + .5, crystal.getY() + .5, crystal.getZ() + .5, 12, .24, .28, .24, .025);
            level.playSound(null, crystal, SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.BLOCKS, .7f, .6f);
        }
    }

    // Inventory changes also update comparators at the chamber's ports.
    private void dirtyInventory() {
        syncDirty = true;
        setChanged();
        // Port comparators are refreshed only on the server and only for ports in loaded chunks.
        if (level != null && !level.isClientSide) for (BlockPos port : formation.ports())
            if (level.hasChunkAt(port))
                level.updateNeighbourForOutputSignal(port, level.getBlockState(port).getBlock());
    }

    /** Full signal while a shard waits in the output; otherwise growth progress. */
    public int comparator() {
        // Example: progress 50,000 of 100,000 gives 7. Growth tops out at 14, so 15 signals only a
        // shard waiting in the output.
        if (!inventory.getStackInSlot(2).isEmpty()) return 15;
        return growth.active() ? (int) Math.min(14.0, growth.progress() * 14.0 / growth.target()) : 0;
    }

    /**
     * Adds one line through Create's lang builder using its goggle tooltip formatting.
     */
    public static void goggleLine(List<Component> tooltip, Component text) {
        CreateLang.builder()
                .add(text).forGoggles(tooltip);
    }

    /**
     * Appends the chamber's current operating state to a Goggles tooltip.
     */
    public void appendChamberStatus(List<Component> tooltip, boolean shift) {
        // Only the raw MISSING_PORTS state with a known role names the missing port. Every other
        // case shows the presented state's translation key.
        MutableComponent stateLine = state == ChamberState.MISSING_PORTS && formation.missingRole() != null
                ? Component.translatable("gui.create_resonance.missing_port",
                        Component.translatable(PortMode.of(formation.missingRole()).key()))
                : Component.translatable(operatingState().key());
        goggleLine(tooltip, stateLine.withStyle(operatingState() == ChamberState.GROWING
                ? ChatFormatting.AQUA : ChatFormatting.GRAY));
        BlockPos missing = missingWorldPosition();
        // Omitted when no missing cell is reported.
        if (missing != null) goggleLine(tooltip,
                Component.translatable("gui.create_resonance.missing_world_position",
                        missing.getX(), missing.getY(), missing.getZ()).withStyle(ChatFormatting.RED));
        // Locale.ROOT keeps the grouping and decimal marks independent of the player's locale.
        goggleLine(tooltip, Component.literal(String.format(Locale.ROOT,
                        "%,.1f FE/t avg | %,d / %,d mB", averageEnergyPerTick(),
                        water.getFluidAmount(), water.getCapacity())).withStyle(ChatFormatting.GRAY));
        if (growth.active()) {
            goggleLine(tooltip, Component.translatable("goggles.create_resonance.growth",
                    String.format(Locale.ROOT, "%.2f%%",
                            100D * growth.progress() / growth.target())).withStyle(ChatFormatting.AQUA));
            if (shift) goggleLine(tooltip, Component.literal(String.format(Locale.ROOT,
                            "%,d / %,d FE", growth.progress(), growth.target()))
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    /**
     * Always returns true so the tooltip is shown. Sneaking appends the superclass's kinetic lines
     * after a blank line.
     */
    @Override public boolean addToGoggleTooltip(List<Component> tooltip, boolean sneaking) {
        goggleLine(tooltip, Component.translatable("block.create_resonance.resonance_controller")
                .withStyle(ChatFormatting.GOLD));
        appendChamberStatus(tooltip, sneaking);
        if (sneaking) {
            tooltip.add(Component.empty());
            super.addToGoggleTooltip(tooltip, true);
        }
        return true;
    }

    /**
     * Clears the TERMINAL flag on both coil heads and removes owned crystals at the centre of
     * every layout, because the last layout may differ from the current one. It then drops and
     * empties every inventory slot at the controller. Server only.
     */
    public void dropContents() {
        if (level == null || level.isClientSide) return;
        for (int i = 0; i < 2; i++) {
            BlockPos position = coilPosition(i);
            if (level.hasChunkAt(position)) {
                BlockState coil = level.getBlockState(position);
                if (coil.is(ResonanceContent.COIL.get())
                        && coil.getValue(CoilBlock.TERMINAL))
                    level.setBlock(position, coil.setValue(CoilBlock.TERMINAL, false), 3);
            }
        }
        // Remove a crystal owned by this controller at the centre of either layout.
        for (ResonanceStructure.Layout layout : ResonanceStructure.Layout.values()) {
            BlockPos position = worldPosition.relative(front().getOpposite(), layout.size / 2)
                    .above(layout.size / 2);
            if (level.hasChunkAt(position)
                    && EchoCrystalBlockEntity.ownedBy(level, position, worldPosition))
                level.removeBlock(position, false);
        }
        for (int i = 0; i < inventory.getSlots(); i++) {
            Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(), inventory.getStackInSlot(i));
            inventory.setStackInSlot(i, ItemStack.EMPTY);
        }
        // An active cycle returns the feedstock it consumed.
        if (growth.active()) Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(), new ItemStack(ResonanceContent.FEEDSTOCK.get()));
    }

    /**
     * One tag serves both saves and client sync. Client packets also carry the presented state and
     * readout totals, which saves do not need.
     */
    @Override protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putInt("CoolingCapacity", water.getCapacity());
        tag.put("Inventory", inventory.serializeNBT(registries));
        tag.put("Water", water.writeToNBT(registries, new CompoundTag()));
        tag.putInt("Energy", energy);
        tag.putInt("LeftCoilEnergy", coilBuffer.stored(0));
        tag.putInt("RightCoilEnergy", coilBuffer.stored(1));
        tag.putLong("GrowthTarget", growth.target());
        tag.putLong("GrowthPaid", growth.progress());
        tag.putLong("CoolingCredit", growth.coolingCredit());
        tag.putInt("State", state.ordinal());
        tag.putInt("Work", lastWork);
        // Clients receive the presented state and the readout window.
        if (clientPacket) tag.putInt("OperatingState", operatingState().ordinal());
        if (clientPacket) {
            tag.putLong("WindowFE", readoutEnergy());
            tag.putInt("WindowTicks", readoutTicks());
        }
        tag.putBoolean("Formed", formation.formed());
        tag.putInt("Missing", formation.missingCell());
        // Stores highVoltageReady() as computed at write time; read() restores it into
        // conditionedClient.
        tag.putBoolean("ConditionedPower", highVoltageReady());
        tag.putLong("LastPowerPulse", lastPowerPulse);
        tag.putInt("PowerPulseFE", lastPowerPulseFE);
        tag.putString("Layout", formation.layout().name());
        tag.putString("MissingPort", formation.missingRole() == null ? "" : formation.missingRole().name());
        tag.putBoolean("Enabled", enabled);
        tag.putInt("PowerLimit", powerLimit);
        tag.putLong("TotalProduced", totalProduced);
        tag.putLong("LastHarvestTime", lastHarvestTime);
    }

    /**
     * Every numeric field is clamped or range-checked, so a malformed tag falls back to defaults
     * rather than throwing.
     */
    @Override protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // Clients take the synced tank capacity; the server uses the config.
        water.setCapacity(clientPacket && tag.contains("CoolingCapacity")
                ? Math.max(1_000, Math.min(1_000_000, tag.getInt("CoolingCapacity")))
                : ResonanceConfig.WATER_BUFFER.get());
        inventory.deserializeNBT(registries, tag.getCompound("Inventory"));
        water.readFromNBT(registries, tag.getCompound("Water"));
        // Clamped to 0..1,000,000,000; in LARGE the buffer below then sets the final total.
        energy = Math.max(0, Math.min(1_000_000_000, tag.getInt("Energy")));
        growth.restore(tag.getLong("GrowthTarget"), tag.getLong("GrowthPaid"), tag.getLong("CoolingCredit"));
        int index = tag.getInt("State");
        // An unknown ordinal falls back to INCOMPLETE.
        state = index >= 0 && index < ChamberState.values().length
                ? ChamberState.values()[index] : ChamberState.INCOMPLETE;
        // The readout window is not saved; start it clean on load.
        readout.clear();
        // These defaults apply to saves and to packets lacking the fields: raw state and an empty
        // window.
        clientOperatingState = state;
        clientWindowFE = 0L;
        clientWindowTicks = 0;
        if (clientPacket) {
            int value = tag.contains("OperatingState") ? tag.getInt("OperatingState") : state.ordinal();
            clientOperatingState = value >= 0 && value < ChamberState.values().length
                    ? ChamberState.values()[value] : state;
            clientWindowFE = Math.max(0L, tag.getLong("WindowFE"));
            // The window length is clamped to 0..400 ticks; the energy is clamped only to be
            // non-negative.
            clientWindowTicks = Math.max(0, Math.min(400, tag.getInt("WindowTicks")));
        }
        lastWork = Math.max(0, tag.getInt("Work"));
        conditionedClient = tag.getBoolean("ConditionedPower");
        lastPowerPulse = tag.contains("LastPowerPulse") ? tag.getLong("LastPowerPulse") : Long.MIN_VALUE;
        lastPowerPulseFE = Math.max(0, tag.getInt("PowerPulseFE"));
        // A missing or unrecognised layout name defaults to LEGACY.
        ResonanceStructure.Layout layout = ResonanceStructure.Layout.LEGACY;
        try { if (tag.contains("Layout")) layout = ResonanceStructure.Layout.valueOf(tag.getString("Layout")); }
        catch (IllegalArgumentException ignored) {}
        ResonanceStructure.Role missingRole = null;
        try { if (!tag.getString("MissingPort").isEmpty())
                missingRole = ResonanceStructure.Role.valueOf(tag.getString("MissingPort")); }
        catch (IllegalArgumentException ignored) {}
        // Rebuilt from the synced fields with READY or INCOMPLETE as the state. On the server, the
        // next isFormed call replaces it.
        formation = new ResonanceStructure.Check(layout, tag.getBoolean("Formed")
                ? ChamberState.READY : ChamberState.INCOMPLETE, tag.getInt("Missing"), missingRole, List.of());
        bufferLayout = layout;
        // Only LARGE restores bank values. Other layouts zero the banks but keep the clamped
        // energy total.
        if (layout == ResonanceStructure.Layout.LARGE) {
            if (tag.contains("LeftCoilEnergy") && tag.contains("RightCoilEnergy"))
                coilBuffer.restore(tag.getInt("LeftCoilEnergy"), tag.getInt("RightCoilEnergy"),
                        energyCapacity());
            // Saves without per-bank values are restored from the stored total.
            else coilBuffer.restoreTotal(energy, growth.progress(), energyCapacity());
            energy = coilBuffer.total();
        } else coilBuffer.restore(0, 0, energyCapacity());
        // A tag without "Enabled" loads as enabled.
        enabled = !tag.contains("Enabled") || tag.getBoolean("Enabled");
        // A missing limit loads as -1, meaning unlimited; stored values are clamped to
        // -1..100,000,000.
        powerLimit = Math.max(-1, Math.min(100_000_000,
                tag.contains("PowerLimit") ? tag.getInt("PowerLimit") : -1));
        totalProduced = Math.max(0L, tag.getLong("TotalProduced"));
        lastHarvestTime = tag.contains("LastHarvestTime") ? tag.getLong("LastHarvestTime") : Long.MIN_VALUE;
    }

    /**
     * Inflated by 6 blocks so the chamber stays rendered while the controller block itself is off
     * screen.
     */
    @Override protected AABB createRenderBoundingBox() { return new AABB(worldPosition).inflate(6); }
    @Override public Component getDisplayName() { return Component.translatable("menu.create_resonance.chamber"); }
    @Override public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new ResonanceMenu(id, inventory, this);
    }

    /**
     * Values wider than 16 bits are split across consecutive indices by word(), low word first.
     * Example: energy 70,000 gives index 1 = 4,464 and index 2 = 1, since 70,000 = 65,536 + 4,464.
     */
    public final ContainerData menuData = new ContainerData() {
        @Override public int get(int index) {
            if (index >= 38 && index <= 43) { // world coordinates of the missing cell, two words each
                BlockPos missing = missingWorldPosition();
                if (missing == null) return 0;
                int value = switch ((index - 38) / 2) {
                    case 0 -> missing.getX();
                    case 1 -> missing.getY();
                    default -> missing.getZ();
                };
                // Each coordinate spans two words: x at 38-39, y at 40-41, z at 42-43.
                return word(value, (index - 38) % 2);
            }
            // Long values such as progress and target use four words each.
            if (index >= 3 && index <= 6) return word(growth.progress(), index - 3);
            if (index >= 7 && index <= 10) return word(growth.active() ? growth.target() : ResonanceConfig.ENERGY_PER_SHARD.get(), index - 7);
            return switch (index) {
                case 0 -> state.ordinal();                         case 1, 2 -> word(energy, index - 1);
                // Water and RPM are clamped to Short.MAX_VALUE in single slots. The full water
                // amount is also sent in two words at 46-47.
                case 11 -> Math.min(Short.MAX_VALUE, water.getFluidAmount()); case 12 -> Math.min(Short.MAX_VALUE, Math.round(Math.abs(getSpeed())));
                // missingCell is shifted by one so -1 (nothing missing) reads as 0.
                case 13, 14 -> word(lastWork, index - 13);          case 15 -> formation.missingCell() + 1;
                case 16, 17 -> word(energyCapacity(), index - 16);  case 18 -> formation.formed() ? 1 : 0;
                case 19, 20 -> word(ResonanceConfig.MAX_INPUT.get(), index - 19); case 21 -> ResonanceConfig.MIN_RPM.get();
                case 22 -> ResonanceConfig.FULL_SPEED_RPM.get();   case 23 -> growth.active() ? 1 : 0;
                case 24 -> formation.layout().ordinal();
                case 25 -> enabled ? 1 : 0; case 26, 27 -> word(effectivePowerLimit(), index - 26);
                // The client always reads 0 here; the server computes the signal and the container
                // sync delivers it.
                case 28 -> level == null || level.isClientSide ? 0 : wirelessSignal();
                case 29, 30, 31, 32 -> word(totalProduced, index - 29);
                case 33 -> formation.missingRole() == null ? 0 : formation.missingRole().ordinal() + 1;
                case 34, 35 -> word(coilEnergy(0), index - 34);
                case 36, 37 -> word(coilEnergy(1), index - 36);
                case 44 -> hvInput(0).ordinal();
                case 45 -> hvInput(1).ordinal();
                case 46, 47 -> word(water.getFluidAmount(), index - 46);
                case 48, 49 -> word(water.getCapacity(), index - 48);
                case 50, 51, 52, 53 -> word(readoutEnergy(), index - 50);
                case 54 -> readoutTicks();
                case 55 -> operatingState().ordinal();
                default -> 0;
            };
        }

        // Read-only: writes from the menu are ignored.
        @Override public void set(int index, int value) {}
        // Covers indices 0..55; any index without a case reads 0.
        @Override public int getCount() { return ResonanceMenu.DATA_COUNT; }
    };

    /**
     * Unsigned shift, so negative values yield raw bits. Examples: word(0x12345, 0) = 0x2345 and
     * word(0x12345, 1) = 1; word(-1, 0) = 65,535.
     */
    public static int word(long value, int index) {
        return (int) ((value >>> (index * 16)) & 0xFFFFL);
    }
}
