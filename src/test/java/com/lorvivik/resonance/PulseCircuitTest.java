/*
 * Integration tests for the HV power units, a timing unit and two conditioners, wired to a
 * chamber's coil banks. They check circuit resolution, crystal growth, machine states, displays,
 * peripherals, menus, rendering, sound and client particles. rig() places the units, connectors
 * and wires in the level that ModJobsTest.chamber() returns, and run() stands in for the wires by
 * moving charge along the circuit before ticking that level. Tests that need a working circuit
 * call rig() first and then run() for some ticks. Some tests change shared state: a config value,
 * the mod list or the Minecraft screen.
 */
package com.lorvivik.resonance;

import static org.junit.jupiter.api.Assertions.*;

import blusunrize.immersiveengineering.api.wires.Connection;
import blusunrize.immersiveengineering.api.wires.ConnectionPoint;
import blusunrize.immersiveengineering.api.wires.GlobalWireNetwork;
import blusunrize.immersiveengineering.api.wires.WireType;
import blusunrize.immersiveengineering.common.blocks.metal.EnergyConnectorBlockEntity;

import com.lorvivik.resonance.content.ChamberState;
import org.patryk3211.powergrid.electricity.deviceconnector.DeviceConnectorBlock;
import org.patryk3211.powergrid.electricity.deviceconnector.DeviceConnectorBlockEntity;
import org.patryk3211.powergrid.electricity.wire.BaseWireEntity;
import org.patryk3211.powergrid.electricity.wire.BlockWireEndpoint;
import com.mrh0.createaddition.blocks.connector.LargeConnectorBlockEntity;
import com.mrh0.createaddition.blocks.connector.base.AbstractConnectorBlock;
import com.mrh0.createaddition.blocks.connector.base.ConnectorMode;
import com.lorvivik.resonance.content.CoilBlockEntity;
import com.lorvivik.resonance.content.ControllerBlock;
import com.lorvivik.resonance.content.ControllerBlockEntity;
import com.lorvivik.resonance.content.EchoCrystalBlockEntity;
import com.lorvivik.resonance.content.ResonanceContent;
import com.lorvivik.resonance.content.ResonanceStructure;
import com.lorvivik.resonance.power.PowerBlock;
import com.lorvivik.resonance.power.PowerBlockEntity;
import com.lorvivik.resonance.power.PowerState;
import com.lorvivik.resonance.power.PowerStructure;
import com.lorvivik.resonance.power.PulseNetwork;
import com.lorvivik.resonance.power.TerminalBlock;
import com.lorvivik.resonance.power.TerminalRole;

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The HV power units wired to a chamber over Immersive Engineering HV wire, and what they drive. */
class PulseCircuitTest {
    /**
     * Runs ModJobsTest.boot once, before any test in this class, so the content that
     * ResonanceContent and the ModJobsTest helpers supply is set up first.
     */
    @BeforeAll
    static void boot() { ModJobsTest.boot(); }

    /** A power unit placed from PowerStructure's cells, facing north; gives its core. */
    static PowerBlockEntity unit(Level level, BlockPos core, PowerStructure.Kind kind) {
        // Places a block for each cell of the kind's layout, with PowerStructure.world mapping the
        // cell to a position relative to the core facing north.
        for (PowerStructure.Cell cell : PowerStructure.cells(kind)) {
            BlockState state = PowerStructure.block(kind, cell.part()).defaultBlockState();
            // Only the core gets FACING set; every other part keeps its block's default state.
            if (cell.part() == PowerStructure.Part.CORE) state = state.setValue(PowerBlock.FACING, Direction.NORTH);
            level.setBlockAndUpdate(PowerStructure.world(core, Direction.NORTH, cell), state);
        }
        // The cast fails with ClassCastException if the block placed at core does not produce a
        // PowerBlockEntity.
        return (PowerBlockEntity) level.getBlockEntity(core);
    }

    /** An IE HV connector on top of an endpoint, facing down at it. */
    static ConnectionPoint connector(Level level, BlockPos endpoint) {
        // The connector stands one block above the endpoint, so wires join connectors rather than
        // the units' terminal blocks.
        BlockState state = ModJobsTest.ieConnector().defaultBlockState();
        level.setBlockAndUpdate(endpoint.above(), state);
        // The block entity is set explicitly with Direction.DOWN, pointing the connector at the
        // endpoint below it.
        level.setBlockEntity(new EnergyConnectorBlockEntity(null, endpoint.above(), state, Direction.DOWN));
        return new ConnectionPoint(endpoint.above(), 0);
    }

    static void wire(Level level, BlockPos a, BlockPos b) {
        // Builds an HV connector above each end and registers one connection between their points
        // in the level's global wire network.
        GlobalWireNetwork.getNetwork(level).addConnection(new Connection(new WireType("HV"), connector(level, a), connector(level, b), false));
    }

    /** The wire's own part: moves what one endpoint gives into the other through their top faces. */
    static void carry(Level level, BlockPos from, BlockPos to, int amount) {
        // Both capabilities are read from the top face, where the connector sits; a null
        // capability at either position ends in a NullPointerException.
        var source = level.getCapability(Capabilities.EnergyStorage.BLOCK, from, Direction.UP);
        var target = level.getCapability(Capabilities.EnergyStorage.BLOCK, to, Direction.UP);
        // A simulated receive finds how much the target would take, only that much is extracted
        // from the source, and the target then receives what was actually extracted. For example,
        // with amount 200000, a target room of 50000 and 30000 in the source, 30000 moves.
        target.receiveEnergy(source.extractEnergy(target.receiveEnergy(amount, true), false), false);
    }

    /**
     * The chamber's level is the level of the whole rig, because rig() places every unit and wire
     * in it.
     */
    record Rig(ControllerBlockEntity chamber, PowerBlockEntity timing, PowerBlockEntity a, PowerBlockEntity b) {
        Level level() { return chamber.getLevel(); }
    }

    /** A LARGE chamber fed by a timing unit with an HV line in, through two conditioners into its coil banks. */
    static Rig rig() {
        ControllerBlockEntity chamber = ModJobsTest.chamber();
        Level level = chamber.getLevel();
        // The three units stand at x 20, 30 and 40 on the same row.
        PowerBlockEntity timing = unit(level, new BlockPos(20, 64, 20), PowerStructure.Kind.TIMING);
        PowerBlockEntity a = unit(level, new BlockPos(30, 64, 20), PowerStructure.Kind.CONDITIONER);
        PowerBlockEntity b = unit(level, new BlockPos(40, 64, 20), PowerStructure.Kind.CONDITIONER);
        ConnectionPoint hv = connector(level, timing.terminal(TerminalRole.HV_INPUT));
        // Gives the HV input connector a connection of its own, to a point one block east, so the
        // input counts as wired even though no supply block is placed.
        GlobalWireNetwork.getNetwork(level).addConnection(new Connection(new WireType("HV"), hv, new ConnectionPoint(hv.position().east(), 0), false));
        // Branch A runs from OUTPUT_A through conditioner a to coil bank 0, and branch B runs from
        // OUTPUT_B through b to bank 1. The resolve test expects these bank indices.
        wire(level, timing.terminal(TerminalRole.OUTPUT_A), a.terminal(TerminalRole.CONDITIONER_INPUT));
        wire(level, a.terminal(TerminalRole.CONDITIONER_OUTPUT), chamber.coilPosition(0));
        wire(level, timing.terminal(TerminalRole.OUTPUT_B), b.terminal(TerminalRole.CONDITIONER_INPUT));
        wire(level, b.terminal(TerminalRole.CONDITIONER_OUTPUT), chamber.coilPosition(1));
        return new Rig(chamber, timing, a, b);
    }

    /** Shaft speed, a seed, the given feedstock and water: all a chamber needs beside its pulses. */
    static void feed(ControllerBlockEntity chamber, int feedstock) {
        chamber.setSpeed(256);
        // Slot 0 takes the seed shard, slot 1 the feedstock; slot 2 is the output slot the growth
        // test watches.
        chamber.inventory.setStackInSlot(0, new ItemStack(Items.ECHO_SHARD));
        chamber.inventory.setStackInSlot(1, new ItemStack(ResonanceContent.FEEDSTOCK.get(), feedstock));
        // EXECUTE fills the tank for real, with 1000 mB of water.
        chamber.water.fill(new FluidStack(Fluids.WATER, 1000), IFluidHandler.FluidAction.EXECUTE);
    }

    /** One tick of the HV supply and the four wires carrying charge, then the level's own tick. */
    static void run(Rig rig) {
        Level level = rig.level();
        // Each tick puts 400000 into the HV input's top face, twice the 200000 that each branch's
        // carry asks for.
        level.getCapability(Capabilities.EnergyStorage.BLOCK, rig.timing().terminal(TerminalRole.HV_INPUT), Direction.UP).receiveEnergy(400_000, false);
        // The carries follow the circuit from the timing outputs to the conditioners and then to
        // the coil banks. level.tick() comes last, so the block entities act on the charge moved
        // in this call.
        carry(level, rig.timing().terminal(TerminalRole.OUTPUT_A), rig.a().terminal(TerminalRole.CONDITIONER_INPUT), 200_000);
        carry(level, rig.timing().terminal(TerminalRole.OUTPUT_B), rig.b().terminal(TerminalRole.CONDITIONER_INPUT), 200_000);
        carry(level, rig.a().terminal(TerminalRole.CONDITIONER_OUTPUT), rig.chamber().coilPosition(0), 200_000);
        carry(level, rig.b().terminal(TerminalRole.CONDITIONER_OUTPUT), rig.chamber().coilPosition(1), 200_000);
        level.tick();
    }

    /** A fed chamber after fifteen ticks on its live circuit: growing, with the timing unit pulsing. */
    static Rig growing() {
        Rig rig = rig();
        feed(rig.chamber(), 1);
        // Fifteen ticks is the count after which the timing-unit test finds the unit PULSING; the
        // tests that use growing() assert that the chamber is GROWING.
        for (int tick = 0; tick < 15; tick++) run(rig);
        return rig;
    }

    @Test
    void resolveTracesTimingThroughBothConditionersToBothBanks() {
        Rig rig = rig();
        // Resolving from the timing unit alone must find both conditioners and the chamber behind
        // them, with bankA and bankB matching the coil indices that rig() wired.
        PulseNetwork.Circuit circuit = PulseNetwork.resolve(rig.timing());
        assertEquals(PowerState.READY, circuit.state());
        assertSame(rig.a(), circuit.a());
        assertSame(rig.b(), circuit.b());
        assertSame(rig.chamber(), circuit.chamber());
        assertEquals(0, circuit.bankA());
        assertEquals(1, circuit.bankB());
        assertTrue(circuit.live());
        // Looking the circuit up from the chamber's side gives a circuit equal to the one resolved
        // from the timing unit.
        assertEquals(circuit, PulseNetwork.forChamber(rig.chamber()));
    }

    @Test
    void aFormedChamberOnALiveCircuitGrowsItsCrystalAndHarvestsAShard() {
        Rig rig = rig();
        ControllerBlockEntity chamber = rig.chamber();
        Level level = rig.level();
        // The shard cost is saved before it is lowered, and the finally block restores it, so a
        // failing assertion does not leave the lowered value for other tests.
        long perShard = ResonanceConfig.ENERGY_PER_SHARD.get();
        ResonanceConfig.ENERGY_PER_SHARD.set(2_000_000L);
        try {
            feed(chamber, 4);
            boolean lit = false, owned = false, halfway = false;
            BlockPos at = chamber.getBlockPos();
            // Stops at the first tick the output slot holds anything, or after 200 ticks.
            for (int tick = 0; tick < 200 && chamber.inventory.getStackInSlot(2).isEmpty(); tick++) {
                run(rig);
                // Records whether the comparator read 7 on any tick; at the end, with a shard
                // harvested, the reading must be 15.
                halfway |= level.getBlockState(at).getAnalogOutputSignal(level, at) == 7;
                // ACTIVE and crystal ownership are checked only on ticks where the chamber reports
                // GROWING.
                if (chamber.operatingState() == ChamberState.GROWING) {
                    lit |= level.getBlockState(chamber.getBlockPos()).getValue(ControllerBlock.ACTIVE);
                    owned |= EchoCrystalBlockEntity.ownedBy(level, chamber.crystalPosition(), chamber.getBlockPos());
                }
            }
            assertTrue(lit, "ACTIVE while growing");
            assertTrue(owned, "the crystal is the chamber's own");
            assertTrue(halfway, "a comparator on the controller reads 7 at half progress");
            assertEquals(15, level.getBlockState(at).getAnalogOutputSignal(level, at));
            assertTrue(chamber.inventory.getStackInSlot(2).is(Items.ECHO_SHARD));
            // Four feedstock went in and one shard cost one, leaving 3.
            assertEquals(3, chamber.inventory.getStackInSlot(1).getCount());
            // Harvesting leaves the multiblock intact, so a fresh structure check still reports
            // READY.
            assertEquals(ChamberState.READY, ResonanceStructure.check(level, chamber.getBlockPos(), Direction.NORTH).state());
            assertTrue(rig.timing().pulseCount > 0);
        } finally {
            ResonanceConfig.ENERGY_PER_SHARD.set(perShard);
        }
    }

    @Test
    void aCoilTopTakesChargeOnlyWhileItsCircuitIsLiveAndKeepsItThroughSaving() {
        ControllerBlockEntity unwired = ModJobsTest.chamber();
        unwired.getLevel().tick();
        // A chamber with no circuit turns away all 1000 offered to a coil top.
        assertEquals(0, unwired.getLevel().getCapability(Capabilities.EnergyStorage.BLOCK, unwired.coilPosition(0), Direction.UP).receiveEnergy(1000, false));
        Rig rig = rig();
        Level level = rig.level();
        // One tick after rig() is enough for a coil top on the live circuit to accept the full
        // 1000.
        level.tick();
        BlockPos head = rig.chamber().coilPosition(0);
        assertEquals(1000, level.getCapability(Capabilities.EnergyStorage.BLOCK, head, Direction.UP).receiveEnergy(1000, false));
        CoilBlockEntity coil = (CoilBlockEntity) level.getBlockEntity(head);
        // A new entity loaded from the saved tag must hold the 1000 in staged, so staged charge is
        // written out and read back.
        CoilBlockEntity reloaded = new CoilBlockEntity(head, coil.getBlockState());
        reloaded.loadWithComponents(coil.saveWithoutMetadata(null), null);
        assertEquals(1000, reloaded.staged);
    }

    @Test
    void aPowerUnitsStateFollowsItsInputsAndTheDisplaysReadItFromAnyPart() {
        // A level holding only a timing unit, with nothing wired to its HV input, reports NO_HV
        // after one tick.
        Level lone = new Level(false);
        PowerBlockEntity unwired = unit(lone, BlockPos.ZERO, PowerStructure.Kind.TIMING);
        lone.tick();
        assertEquals(PowerState.NO_HV, unwired.operatingState());
        Rig rig = rig();
        Level level = rig.level();
        for (int tick = 0; tick < 15; tick++) run(rig);
        assertEquals(PowerState.PULSING, rig.timing().operatingState());
        // Reads the power display at the OUTPUT_A terminal rather than the core, so the display
        // must find the unit from any of its parts.
        var power = ResonanceContent.POWER_DISPLAY.get().provideText(
            new DisplayLinkContext(level, rig.timing().terminal(TerminalRole.OUTPUT_A)), new DisplayTargetStats(4, 32));
        assertEquals(PowerState.PULSING.key(), power.get(0).getString());
        assertTrue(rig.timing().pulseCount > 0);
        assertEquals("Paired pulses: " + rig.timing().pulseCount, power.get(3).getString());
        // Selects the COUNT metric by its ordinal and reads it at the core; its single line is the
        // bare pulse count.
        var count = ResonanceContent.POWER_METRICS.get(com.lorvivik.resonance.power.PowerMetricSource.Metric.COUNT.ordinal()).get().provideText(
            new DisplayLinkContext(level, rig.timing().getBlockPos()), new DisplayTargetStats(1, 32));
        assertEquals(Long.toString(rig.timing().pulseCount), count.get(0).getString());
        ResonanceStructure.Cell feed = ResonanceStructure.portCell(ResonanceStructure.Role.FEED);
        // The chamber display is read at the FEED port's world position, not the controller, and
        // gives five lines, the first being the chamber's state key.
        var chamber = ResonanceContent.DISPLAY.get().provideText(
            new DisplayLinkContext(level, ResonanceStructure.world(ModJobsTest.ORIGIN, Direction.NORTH, feed)), new DisplayTargetStats(5, 32));
        assertEquals(5, chamber.size());
        assertEquals(rig.chamber().operatingState().key(), chamber.get(0).getString());
    }

    @Test
    void wrenchingATimingTerminalSwapsItsOutputsAndResolveFollowsOrNamesTheBrokenBranch() {
        Rig rig = rig();
        Level level = rig.level();
        // Wrenching the OUTPUT_A terminal's top face swaps its role, so that position, still wired
        // to conditioner a, becomes OUTPUT_B.
        BlockPos outputA = rig.timing().terminal(TerminalRole.OUTPUT_A);
        ((TerminalBlock) ResonanceContent.HV_TERMINAL.get()).onWrenched(level.getBlockState(outputA), new UseOnContext(level, null, null, null,
            new BlockHitResult(null, Direction.UP, outputA, false)));
        assertEquals(TerminalRole.OUTPUT_B, rig.timing().roleAt(outputA));
        PulseNetwork.Circuit circuit = PulseNetwork.resolve(rig.timing());
        // After the swap, resolve names b as branch A and bank 1 as bankA, following the roles
        // rather than the wires.
        assertSame(rig.b(), circuit.a());
        assertEquals(1, circuit.bankA());
        // Removing a's core breaks the branch now on OUTPUT_B, which is why the state is CONNECT_B
        // rather than CONNECT_A.
        level.setBlockAndUpdate(rig.a().getBlockPos(), Blocks.AIR.defaultBlockState());
        assertEquals(PowerState.CONNECT_B, PulseNetwork.resolve(rig.timing()).state());
    }

    @Test
    void aLiveChamberWaitsForItsSeedOutputRoomAndSignalAndALegacyOneForItsUpgrade() {
        Rig rig = rig();
        ControllerBlockEntity chamber = rig.chamber();
        Level level = rig.level();
        // Neither feedstock nor water is supplied in this test, yet the states asserted are the
        // seed, output and redstone ones.
        run(rig);
        assertEquals(ChamberState.NO_SEED, chamber.operatingState());
        chamber.inventory.setStackInSlot(0, new ItemStack(Items.ECHO_SHARD));
        // A full stack of 64 shards in the output slot, with the seed now present, gives
        // OUTPUT_FULL.
        chamber.inventory.setStackInSlot(2, new ItemStack(Items.ECHO_SHARD, 64));
        run(rig);
        assertEquals(ChamberState.OUTPUT_FULL, chamber.operatingState());
        // With the output still full, a signal of 15 on the block north of the controller turns
        // the state from OUTPUT_FULL to REDSTONE_PAUSED.
        level.setPower(chamber.getBlockPos().north(), 15);
        run(rig);
        assertEquals(ChamberState.REDSTONE_PAUSED, chamber.operatingState());
        // A separate level built with the LEGACY layout needs only one tick to report that it must
        // be upgraded.
        Level legacy = new Level(false);
        ModJobsTest.build(legacy, ResonanceStructure.Layout.LEGACY);
        legacy.tick();
        assertEquals(ChamberState.LEGACY_UPGRADE_REQUIRED, ((ControllerBlockEntity) legacy.getBlockEntity(ModJobsTest.ORIGIN)).operatingState());
    }

    @Test
    void theRenderersRunAFrameOfAGrowingChamberAndAPulsingUnit() {
        Rig rig = growing();
        ControllerBlockEntity chamber = rig.chamber();
        assertEquals(ChamberState.GROWING, chamber.operatingState());
        // Posting the register event on ModJobsTest.bus gives the renderer providers keyed by
        // block entity type.
        var renderers = ModJobsTest.bus.post(new net.neoforged.neoforge.client.event.EntityRenderersEvent.RegisterRenderers()).renderers;
        // A one-element array lets the anonymous sink count vertices from inside its method.
        int[] vertices = {0};
        // The sink counts each addVertex call and ignores colour.
        var sink = new com.mojang.blaze3d.vertex.VertexConsumer() {
            public com.mojang.blaze3d.vertex.VertexConsumer addVertex(com.mojang.blaze3d.vertex.PoseStack.Pose pose, float x, float y, float z) { vertices[0]++; return this; }
            public com.mojang.blaze3d.vertex.VertexConsumer setColor(float red, float green, float blue, float alpha) { return this; }
        };
        // Renders the controller, the crystal, the timing core and the FEED port. renderers.get
        // returns null for a type without a renderer, which would fail on create.
        for (BlockPos pos : List.of(chamber.getBlockPos(), chamber.crystalPosition(), rig.timing().getBlockPos(),
                ResonanceStructure.world(ModJobsTest.ORIGIN, Direction.NORTH, ResonanceStructure.portCell(ResonanceStructure.Role.FEED)))) {
            var entity = rig.level().getBlockEntity(pos);
            // The unchecked cast lets one loop render all four entity types through the
            // BlockEntity signature.
            var renderer = (net.minecraft.client.renderer.blockentity.BlockEntityRenderer<net.minecraft.world.level.block.entity.BlockEntity>)
                renderers.get(entity.getType()).create(new net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider.Context());
            renderer.render(entity, 0, new com.mojang.blaze3d.vertex.PoseStack(), type -> sink, 0xF000F0, 0);
        }
        // Only the total over the four renderers is checked, so at least one of them must emit a
        // vertex.
        assertTrue(vertices[0] > 0);
    }

    @Test
    void aPowerUnitAnswersAsItsKindsPeripheralWithItsSnapshot() throws Exception {
        // Adds computercraft to the mod list if it is not loaded, and then posts the capability
        // event, so registration runs with computercraft present.
        if (!net.neoforged.fml.ModList.get().isLoaded("computercraft")) net.neoforged.fml.ModList.get().add(new net.neoforged.fml.ModContainer("computercraft"));
        ModJobsTest.bus.post(new net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent());
        Rig rig = rig();
        for (int tick = 0; tick < 15; tick++) run(rig);
        var peripherals = dan200.computercraft.api.peripheral.PeripheralCapability.get();
        // The peripheral is looked up on the timing core's north face and cast to PowerPeripheral;
        // its status map must report the same pulseCount as the entity.
        var timing = (com.lorvivik.resonance.compat.PowerPeripheral) rig.level().getCapability(peripherals, rig.timing().getBlockPos(), Direction.NORTH);
        assertEquals("hv_timing_controller", timing.getType());
        assertEquals(rig.timing().pulseCount, timing.getStatus().get("pulseCount"));
        // A conditioner core answers with its own peripheral type.
        assertEquals("hv_power_conditioner", rig.level().getCapability(peripherals, rig.a().getBlockPos(), Direction.NORTH).getType());
    }

    /** A Crafts & Additions large connector on top of an endpoint, pointing down at it in the given mode. */
    static LargeConnectorBlockEntity largeConnector(Level level, BlockPos endpoint, ConnectorMode mode) {
        // The connector faces down at the endpoint below it and takes its mode from the block
        // state.
        BlockState state = ModJobsTest.largeConnector().defaultBlockState()
            .setValue(AbstractConnectorBlock.FACING, Direction.DOWN).setValue(AbstractConnectorBlock.MODE, mode);
        level.setBlockAndUpdate(endpoint.above(), state);
        LargeConnectorBlockEntity connector = new LargeConnectorBlockEntity(null, endpoint.above(), state);
        level.setBlockEntity(connector);
        return connector;
    }

    @Test
    void anElectrumLineJoinsATimingOutputToAConditionerInputOnlyInTheirModes() {
        Level level = new Level(false);
        PowerBlockEntity timing = unit(level, new BlockPos(20, 64, 20), PowerStructure.Kind.TIMING);
        PowerBlockEntity conditioner = unit(level, new BlockPos(30, 64, 20), PowerStructure.Kind.CONDITIONER);
        BlockPos output = timing.terminal(TerminalRole.OUTPUT_A), input = conditioner.terminal(TerminalRole.CONDITIONER_INPUT);
        // The connector on the timing output is set to Pull and the one on the conditioner input
        // to Push; each connects node 0 to the other with ELECTRUM wire.
        LargeConnectorBlockEntity from = largeConnector(level, output, ConnectorMode.Pull);
        LargeConnectorBlockEntity to = largeConnector(level, input, ConnectorMode.Push);
        from.connect(0, input.above(), com.mrh0.createaddition.energy.WireType.ELECTRUM);
        to.connect(0, output.above(), com.mrh0.createaddition.energy.WireType.ELECTRUM);
        // Tracing from OUTPUT_A must reach the conditioner's input position and identify the
        // conditioner there.
        PulseNetwork.Line line = PulseNetwork.trace(level, PulseNetwork.terminal(timing, TerminalRole.OUTPUT_A));
        assertEquals(PowerState.READY, line.state());
        assertTrue(line.endpoints().stream().anyMatch(endpoint -> endpoint.pos().equals(input) && endpoint.unit() == conditioner));
        // Switching only the input connector to Pull makes the trace report WRONG_MODE, so the
        // traced line depends on Pull at the output and Push at the input.
        to.setBlockState(to.getBlockState().setValue(AbstractConnectorBlock.MODE, ConnectorMode.Pull));
        assertEquals(PowerState.WRONG_MODE, PulseNetwork.trace(level, PulseNetwork.terminal(timing, TerminalRole.OUTPUT_A)).state());
    }

    @Test
    void usingATimingUnitOpensItsMenuWithItsPulsesAndCircuitAndItsScreenOpensTheGuide() {
        Rig rig = rig();
        for (int tick = 0; tick < 15; tick++) run(rig);
        BlockPos core = rig.timing().getBlockPos();
        var player = ModJobsTest.use(rig.level(), core);
        var menu = assertInstanceOf(com.lorvivik.resonance.menu.PowerMenu.class, player.containerMenu);
        // The menu's number at (7, 4) must equal pulseCount, and the data slots at 23 and 36 must
        // hold 1 and the PULSING ordinal.
        assertEquals(rig.timing().pulseCount, menu.number(7, 4));
        assertEquals(1, menu.data.get(23));
        assertEquals(PowerState.PULSING.ordinal(), menu.data.get(36));
        var minecraft = net.minecraft.client.Minecraft.getInstance();
        var screen = new com.lorvivik.resonance.client.PowerScreen(menu, player.getInventory(), rig.timing().getDisplayName());
        // The screen has to be initialised at a size before its guide button can be found and
        // clicked.
        screen.init(minecraft, 400, 300);
        ModJobsTest.button(screen, "gui.create_resonance.guide").onClick();
        var guide = assertInstanceOf(com.lorvivik.resonance.client.PowerAssemblyScreen.class, minecraft.screen);
        // The guide is checked by the text it draws, which must include the top-view key.
        assertTrue(ModJobsTest.drawn(guide).contains("gui.create_resonance.power_top_view"));
        ((com.simibubi.create.foundation.gui.widget.IconButton) guide.renderables.get(0)).onClick();
        // The guide's first renderable, an IconButton, returns to the power screen that opened it.
        assertSame(screen, minecraft.screen);
        // Clears the screen so the shared Minecraft instance does not keep it for later tests.
        minecraft.setScreen(null);
    }

    @Test
    void theHumRisesOverAGrowingChamberAndStopsWhenItGoes() {
        Rig rig = growing();
        ControllerBlockEntity chamber = rig.chamber();
        // Runs as a client at the given position beside the growing chamber, the same position the
        // particle test gives the player.
        ModJobsTest.asClient(rig.level(), 0.5, 66, -3, () -> {
            var hum = new com.lorvivik.resonance.client.ResonanceHumSound(chamber);
            // Ten hum ticks must leave the sound playing at a volume above 0.01.
            for (int tick = 0; tick < 10; tick++) hum.tick();
            assertFalse(hum.isStopped());
            assertTrue(hum.getVolume() > 0.01F);
            // Removing the controller stops the hum on its next tick.
            rig.level().setBlockAndUpdate(chamber.getBlockPos(), Blocks.AIR.defaultBlockState());
            hum.tick();
            assertTrue(hum.isStopped());
        });
    }

    @Test
    void aClientSeesOneSparkPerPulseAndParticlesAndTheHumOverAGrowingChamber() {
        Rig rig = growing();
        ControllerBlockEntity chamber = rig.chamber();
        // Ticks a fresh client level until its game time reaches the server's, then rebuilds the
        // timing unit there and loads the server's update tag into it.
        Level client = new Level(true);
        while (client.getGameTime() < rig.level().getGameTime()) client.tick();
        unit(client, rig.timing().getBlockPos(), PowerStructure.Kind.TIMING).loadWithComponents(rig.timing().getUpdateTag(null), null);
        var minecraft = net.minecraft.client.Minecraft.getInstance();
        var particles = minecraft.particleEngine.particles;
        // The client stands near the timing unit; with particles cleared, two ticks must add
        // exactly one particle, the spark of one pulse.
        ModJobsTest.asClient(client, 20.5, 65, 17, () -> {
            particles.clear();
            client.tick();
            client.tick();
            assertEquals(1, particles.size());
            // Builds the LARGE chamber in the client level and copies the controller, the crystal
            // block and the crystal entity from the server through update tags.
            ModJobsTest.build(client, ResonanceStructure.Layout.LARGE);
            ((ControllerBlockEntity) client.getBlockEntity(chamber.getBlockPos())).loadWithComponents(chamber.getUpdateTag(null), null);
            client.setBlockAndUpdate(chamber.crystalPosition(), rig.level().getBlockState(chamber.crystalPosition()));
            client.getBlockEntity(chamber.crystalPosition()).loadWithComponents(rig.level().getBlockEntity(chamber.crystalPosition()).getUpdateTag(null), null);
            // Moves the player next to the chamber before the particles are gathered there.
            minecraft.player.setPos(0.5, 66, -3);
            particles.clear();
            for (int tick = 0; tick < 400; tick++) client.tick();
            // Exact float matches tell the chamber's particles (red 1) apart from the crystal's
            // glow (red 0.14F).
            assertTrue(particles.stream().anyMatch(particle -> particle.red == 1), "the chamber's own particles");
            assertTrue(particles.stream().anyMatch(particle -> particle.red == 0.14F), "the crystal's glow");
            // After 400 client ticks over a growing chamber, the client controller must be holding
            // a hum sound.
            assertNotNull(((ControllerBlockEntity) client.getBlockEntity(chamber.getBlockPos())).clientHumSound);
        });
    }

    /** A Power Grid device connector on top of an endpoint, facing down at it. */
    static BlockPos deviceConnector(Level level, BlockPos endpoint) {
        // The device connector faces down at the endpoint below it, and the helper returns its
        // position, one block up.
        BlockState state = ModJobsTest.deviceConnector().defaultBlockState().setValue(DeviceConnectorBlock.FACING, Direction.DOWN);
        level.setBlockAndUpdate(endpoint.above(), state);
        level.setBlockEntity(new DeviceConnectorBlockEntity(null, endpoint.above(), state));
        return endpoint.above();
    }

    @Test
    void aPowerGridLineNeedsBothTerminalsOfEachConnectorWired() {
        Level level = new Level(false);
        PowerBlockEntity timing = unit(level, new BlockPos(20, 64, 20), PowerStructure.Kind.TIMING);
        PowerBlockEntity conditioner = unit(level, new BlockPos(30, 64, 20), PowerStructure.Kind.CONDITIONER);
        BlockPos from = deviceConnector(level, timing.terminal(TerminalRole.OUTPUT_A));
        BlockPos to = deviceConnector(level, conditioner.terminal(TerminalRole.CONDITIONER_INPUT));
        // A single wire joins terminal 0 of each connector, and the trace reports WRONG_ENDPOINT
        // for it.
        new BaseWireEntity(level, new BlockWireEndpoint(from, 0), new BlockWireEndpoint(to, 0));
        PulseNetwork.Endpoint output = PulseNetwork.terminal(timing, TerminalRole.OUTPUT_A);
        assertEquals(PowerState.WRONG_ENDPOINT, PulseNetwork.trace(level, output).state());
        // A second wire joins terminal 1 of each; only with both wired does the trace report READY
        // and reach the conditioner's input.
        new BaseWireEntity(level, new BlockWireEndpoint(from, 1), new BlockWireEndpoint(to, 1));
        PulseNetwork.Line line = PulseNetwork.trace(level, output);
        assertEquals(PowerState.READY, line.state());
        assertTrue(line.endpoints().stream().anyMatch(endpoint -> endpoint.unit() == conditioner && endpoint.role() == TerminalRole.CONDITIONER_INPUT));
    }
}
