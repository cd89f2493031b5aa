/*
 * Builds the Power Grid-aware versions of the terminal and coil blocks and their block entities.
 * The blocks accept a Power Grid device connector on one face. Each block entity adds a
 * two-terminal element to the Power Grid circuit through its own Port. A Port in source mode
 * (output roles) drives a voltage source from FE drawn out of the entity's storage; otherwise it
 * acts as a resistive load that turns grid power into FE. The block entities pass circuit
 * building, ticks and NBT saving and loading to their Port, and roleChanged lets a role change on
 * a terminal trigger a circuit rebuild.
 */
package com.lorvivik.resonance.compat.hv;

import com.lorvivik.resonance.ResonanceConfig;
import com.lorvivik.resonance.content.CoilBlockEntity;
import com.lorvivik.resonance.power.PowerBlockEntity;
import com.lorvivik.resonance.power.PulseNetwork;
import com.lorvivik.resonance.power.TerminalBlockEntity;
import com.lorvivik.resonance.power.TerminalRole;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.patryk3211.powergrid.electricity.base.ElectricBehaviour;
import org.patryk3211.powergrid.electricity.base.IElectric;
import org.patryk3211.powergrid.electricity.base.IElectricEntity;
import org.patryk3211.powergrid.electricity.base.ITerminalPlacement;
import org.patryk3211.powergrid.electricity.deviceconnector.DeviceConnectorBlock;
import org.patryk3211.powergrid.electricity.deviceconnector.IAcceptConnector;
import org.patryk3211.powergrid.electricity.febridge.IFEBridgeHandler;
import org.patryk3211.powergrid.electricity.sim.ElectricWire;
import org.patryk3211.powergrid.electricity.sim.node.VoltageSourceCoupling;

final class GridImplementations {
    static com.lorvivik.resonance.power.TerminalBlock createTerminalBlock(BlockBehaviour.Properties properties) {
        return new TerminalBlock(properties);
    }

    static com.lorvivik.resonance.content.CoilBlock createCoilBlock(BlockBehaviour.Properties properties) {
        return new CoilBlock(properties);
    }

    static TerminalBlockEntity createTerminal(BlockPos position, BlockState state) {
        return new Terminal(position, state);
    }

    static CoilBlockEntity createHead(BlockPos position, BlockState state) {
        return new Head(position, state);
    }

    /**
     * Only a Terminal reacts; a coil Head or any other block entity at the position is ignored.
     */
    static void roleChanged(Level level, BlockPos position) {
        if (level.getBlockEntity(position) instanceof Terminal terminal) {
            terminal.port().refreshRole();
        }
    }

    /**
     * Reports two electrical terminals but returns no placement for either one.
     */
    private interface HiddenTerminals extends IElectric {
        default int terminalCount() {
            return 2;
        }

        @Override
        default ITerminalPlacement terminal(BlockState state, int terminal) {
            return null;
        }
    }

    public static final class TerminalBlock extends com.lorvivik.resonance.power.TerminalBlock
            implements IAcceptConnector {
        TerminalBlock(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        public boolean canConnect(LevelReader world, BlockPos pos, BlockState state, Direction face) {
            // The connector must sit on the face the block points toward, and
            // DeviceConnectorBlock.canSupport must also agree for that face.
            return state.getValue(FACING) == face
                    && DeviceConnectorBlock.canSupport(world, pos, state, face);
        }

        @Override
        public boolean isPolarized() {
            return true;
        }
    }

    public static final class CoilBlock extends com.lorvivik.resonance.content.CoilBlock
            implements IAcceptConnector {
        CoilBlock(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        public boolean canConnect(LevelReader world, BlockPos pos, BlockState state, Direction face) {
            // Coils take a connector only from above, and only while the block state's TERMINAL
            // property is true.
            return face == Direction.UP && state.getValue(TERMINAL);
        }

        @Override
        public boolean isPolarized() {
            return true;
        }
    }

    public static final class Terminal extends TerminalBlockEntity implements IElectricEntity, HiddenTerminals {
        private Port port;

        Terminal(BlockPos position, BlockState state) {
            super(position, state);
        }

        /**
         * Created on first use. The supplier reads the entity's energy field each time it is
         * called, so the Port always sees the current storage.
         */
        private Port port() {
            if (port == null)
                port = new Port(this, () -> energy);
            return port;
        }

        @Override
        public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
            super.addBehaviours(behaviours);
            // The ElectricBehaviour is what Port.refreshRole looks up to rebuild the circuit, so
            // it has to be registered here.
            behaviours.add(new ElectricBehaviour(this));
        }

        @Override
        public void buildCircuit(CircuitBuilder builder) {
            port().build(builder);
        }

        @Override
        public void tick() {
            super.tick();
            // The entity's own tick runs first, then the Port settles, checks its role and updates
            // the circuit.
            port().tick();
        }

        @Override
        protected void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
            super.write(nbt, registries, clientPacket);
            // The Port's reserve and converted counts are saved in the same tag as the entity's
            // own data.
            port().write(nbt);
        }

        @Override
        protected void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
            super.read(nbt, registries, clientPacket);
            port().read(nbt);
        }
    }

    /**
     * Mirrors Terminal for the coil head. Its Port picks source mode only if the coil's block
     * state carries the terminal ROLE property.
     */
    public static final class Head extends CoilBlockEntity implements IElectricEntity, HiddenTerminals {
        private Port port;

        Head(BlockPos position, BlockState state) {
            super(position, state);
        }

        private Port port() {
            if (port == null)
                port = new Port(this, () -> energy);
            return port;
        }

        @Override
        public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
            super.addBehaviours(behaviours);
            behaviours.add(new ElectricBehaviour(this));
        }

        @Override
        public void buildCircuit(CircuitBuilder builder) {
            port().build(builder);
        }

        @Override
        public void tick() {
            super.tick();
            port().tick();
        }

        @Override
        protected void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
            super.write(nbt, registries, clientPacket);
            port().write(nbt);
        }

        @Override
        protected void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
            super.read(nbt, registries, clientPacket);
            port().read(nbt);
        }
    }

    private static final class Port implements IFEBridgeHandler {
        private final SmartBlockEntity be;
        private final Supplier<IEnergyStorage> storage;
        /**
         * Non-null only after a build in source mode.
         */
        private VoltageSourceCoupling source;
        /**
         * Non-null only after a build in load mode; a build never sets both this and source.
         */
        private ElectricWire load;
        /**
         * Grid energy already turned into FE but not yet inserted into storage; setAmount and read
         * keep it between 0 and Integer.MAX_VALUE.
         */
        private long converted;
        /**
         * FE pulled out of storage to back the voltage source. tick tops it up no higher than
         * MAX_INPUT, and settleSource spends it down.
         */
        private int reserve;
        /**
         * Starts at Long.MIN_VALUE so the first settle always runs; afterwards settleSource runs
         * at most once per game tick, even though tick and refreshRole both call it.
         */
        private long settledTick = Long.MIN_VALUE;
        /**
         * The mode chosen at the last build; refreshRole compares it with wantsSource to detect a
         * role change.
         */
        private boolean sourceMode;

        Port(SmartBlockEntity be, Supplier<IEnergyStorage> storage) {
            this.be = be;
            this.storage = storage;
        }

        /**
         * True only when the block state has a ROLE property and NativeWires.output reports that
         * role as an output.
         */
        private boolean wantsSource() {
            var state = be.getBlockState();
            return state.hasProperty(com.lorvivik.resonance.power.TerminalBlock.ROLE)
                && NativeWires.output(state.getValue(com.lorvivik.resonance.power.TerminalBlock.ROLE));
        }

        void build(IElectricEntity.CircuitBuilder builder) {
            // Both terminals are declared in either mode, and elements from any earlier build are
            // dropped before one new element is added.
            builder.setTerminalCount(2);
            sourceMode = wantsSource();
            source = null;
            load = null;
            if (sourceMode) {
                source = new VoltageSourceCoupling(
                    builder.terminalNode(0),
                    builder.terminalNode(1),
                    512.0F
                );
                // The source starts at zero volts, so nothing is driven until tick finds the
                // output live and the reserve big enough.
                source.setVoltage(0);
                builder.add(source);
            } else {
                load = builder.connect(
                    (float) idleResistance(),
                    builder.terminalNode(0),
                    builder.terminalNode(1)
                );
            }
        }

        /**
         * The output is live only if every check passes: this is a terminal entity whose owner
         * gives it an output role; the owner's circuit exists, is live and is routed through the
         * Power Grid system; and the target it feeds still has room.
         */
        private boolean outputLive() {
            if (!(be instanceof TerminalBlockEntity terminal))
                return false;
            PowerBlockEntity owner = terminal.owner();
            if (owner == null || !NativeWires.output(owner.roleAt(be.getBlockPos())))
                return false;
            PulseNetwork.Circuit circuit = owner.circuit();
            if (circuit == null || !circuit.live()
                || NativeWires.system(
                    be.getLevel(),
                    PulseNetwork.terminal(owner, owner.roleAt(be.getBlockPos()))
                ) != NativeWires.System.POWER_GRID)
                return false;
            TerminalRole role = owner.roleAt(be.getBlockPos());
            if (role == TerminalRole.OUTPUT_A)
                return circuit.a().energy < circuit.a().capacity();
            if (role == TerminalRole.OUTPUT_B)
                return circuit.b().energy < circuit.b().capacity();
            // Any other output feeds the coil bank on this owner's side of the chamber
            int bank = circuit.a() == owner ? circuit.bankA() : circuit.bankB();
            return be.getLevel().getBlockEntity(circuit.chamber().coilPosition(bank)) instanceof CoilBlockEntity head
                && head.staged < head.stagingCapacity();
        }

        private double idleResistance() {
            // Uses the same voltage as source output: the larger of the configured output volts
            // and twice the minimum volts. For example, 100 and 80 give 160.
            double voltage = Math.max(
                ResonanceConfig.GRID_OUTPUT_VOLTS.get(),
                2.0d * ResonanceConfig.MIN_GRID_VOLTS.get()
            );
            // Resistance is V × wattToFE / voltToFE, with each factor floored at 1e-6 so there is
            // no division by zero, and the result is at least 1 ohm. For example, 160 V with
            // wattToFE 0.5 and voltToFE 1 gives 80.
            return Math.max(
                1.0d, voltage * Math.max(1e-6d, IFEBridgeHandler.wattToFE())
                    / Math.max(1e-6d, IFEBridgeHandler.voltToFE())
            );
        }

        private void settleSource() {
            if (be.getLevel() == null || settledTick == be.getLevel().getGameTime())
                return;
            settledTick = be.getLevel().getGameTime();
            // The negated current times voltage, converted to FE, is what the source delivered.
            // Zero, negative or non-finite values cost nothing.
            double power = source == null ? 0 : Math.max(0,
                -source.getCurrent() * source.getVoltage() * IFEBridgeHandler.wattToFE());
            if (Double.isFinite(power) && power > 0) {
                // The cost is rounded up and capped at the reserve, so the reserve never goes
                // below zero. For example, 10.2 FE costs 11.
                int spent = (int) Math.min(reserve, Math.ceil(power));
                reserve -= spent;
                be.setChanged();
            }
        }

        void refreshRole() {
            // Runs only on the server, and only when the role-derived mode differs from the mode
            // of the last build.
            if (be.getLevel() == null || be.getLevel().isClientSide
                || sourceMode == wantsSource())
                return;
            // Settles first so that energy already delivered under the old source is charged
            // before the rebuild discards it.
            settleSource();
            if (source != null)
                source.setVoltage(0);
            ElectricBehaviour behaviour = BlockEntityBehaviour.get(be, ElectricBehaviour.TYPE);
            if (behaviour != null) {
                behaviour.rebuildCircuit(false);
                // Sends the rebuilt state to clients.
                be.sendData();
            }
        }

        void tick() {
            if (be.getLevel() == null || be.getLevel().isClientSide)
                return;
            // The order matters: the previous tick's draw is charged first, a role change is
            // applied next, and only then is the current element driven.
            settleSource();
            refreshRole();
            if (source == null && load == null)
                return;
            var energy = storage.get();
            if (sourceMode && source != null && outputLive()) {
                int max = ResonanceConfig.MAX_INPUT.get();
                // Tops the reserve up toward MAX_INPUT; if the reserve is already at or above
                // MAX_INPUT, nothing is extracted.
                int added = energy.extractEnergy(Math.max(0, max - reserve), false);
                reserve += added;
                if (reserve <= 0) {
                    source.setVoltage(0);
                    return;
                }
                double volts = Math.max(
                    ResonanceConfig.GRID_OUTPUT_VOLTS.get(),
                    2.0d * ResonanceConfig.MIN_GRID_VOLTS.get()
                );
                double fe = Math.max(1e-6d, IFEBridgeHandler.wattToFE());
                // Current is capped so that volts × amps × fe stays just under MAX_INPUT. For
                // example, 200 V with fe 1 and max 1000 gives 1000 / 200.4, about 4.99 A, when the
                // configured amps are higher.
                double amperes = Math.min(
                    ResonanceConfig.GRID_OUTPUT_AMPS.get(),
                    max / (volts * fe * 1.002d)
                );
                float resistance = (float) (volts / amperes);
                // Cost is V²/R in FE, which equals volts × amps × fe. The example above gives
                // 998.0, rounded up to about 999.
                long cost = (long) Math.ceil(volts * volts * fe / resistance);
                source.setResistance(resistance);
                // Voltage is applied only while the reserve covers the full cost; otherwise the
                // source sits at zero and the reserve keeps filling over the following ticks.
                source.setVoltage(reserve >= cost ? volts : 0);
                if (added > 0)
                    be.setChanged();
                return;
            }
            if (source != null) {
                // A source that exists but is not live, or whose mode no longer matches, is held
                // at zero.
                source.setVoltage(0);
                return;
            }
            if (load == null)
                return;
            double bridge = Math.abs(load.potentialDifference());
            // The load is parked at the idle resistance when storage cannot receive or is full, or
            // when the bridge voltage is non-finite or below the configured minimum.
            if (!energy.canReceive() || energy.getEnergyStored() >= energy.getMaxEnergyStored()
                || !Double.isFinite(bridge)
                || bridge < ResonanceConfig.MIN_GRID_VOLTS.get()) {
                load.setResistance(idleResistance());
                return;
            }
            // IFEBridgeHandler's default charge is applied to the load, and then moveEnergy pushes
            // whatever converted holds into storage.
            IFEBridgeHandler.super.charge(load);
            moveEnergy();
            // The target is the bridge voltage in FE minus the FE still waiting, with a floor of
            // 1. R is then chosen so that V² × wattToFE / R equals the target. For example, 200 V
            // with both factors at 1 and 50 waiting gives a target of 150 and R ≈ 266.7.
            long target = Math.max(1,
                (long) (bridge * IFEBridgeHandler.voltToFE()) - converted);
            load.setResistance(Math.max(
                1,
                bridge * bridge * IFEBridgeHandler.wattToFE() / target
            ));
        }

        @Override
        public long getAmount() {
            return converted;
        }

        @Override
        public void setAmount(long amount) {
            // Clamped to 0 through Integer.MAX_VALUE so the int cast in moveEnergy cannot
            // overflow.
            converted = Math.max(0, Math.min(Integer.MAX_VALUE, amount));
        }

        @Override
        public long moveEnergy() {
            if (converted <= 0)
                return 0;
            // Storage may accept only part of the offer; the rest stays in converted for a later
            // call.
            int moved = storage.get().receiveEnergy((int) Math.min(
                Integer.MAX_VALUE,
                converted
            ), false);
            converted -= moved;
            if (moved > 0)
                be.setChanged();
            return moved;
        }

        @Override
        public void setChanged() {
            be.setChanged();
        }

        void write(CompoundTag nbt) {
            nbt.putInt("NativeGridReserve", reserve);
            nbt.putLong("NativeGridConverted", converted);
        }

        void read(CompoundTag nbt) {
            // The saved reserve is clamped to the current MAX_INPUT, so lowering that setting
            // trims the reserve on load.
            reserve = Math.max(
                0,
                Math.min(ResonanceConfig.MAX_INPUT.get(), nbt.getInt("NativeGridReserve"))
            );
            converted = Math.max(
                0,
                Math.min(Integer.MAX_VALUE, nbt.getLong("NativeGridConverted"))
            );
        }
    }
}
