/*
 * Boots the mod once through HostExample and then drives it the way the game would. Chambers are
 * built from ResonanceStructure's own cells in fresh levels, and the tests tick them, use blocks,
 * query port capabilities, open screens and check the controller's reported state. The ModList,
 * the built-in registries, the Minecraft client singleton and the kept mod bus are shared by every
 * test. For that reason the foreign-mod helpers register their block only once, and the
 * client-side tests reset what they set in finally blocks. Optional mods are declared by adding a
 * container to the ModList and registering one block under that mod's namespace.
 */
package com.lorvivik.resonance;

import static org.junit.jupiter.api.Assertions.*;

import com.lorvivik.resonance.content.ChamberState;
import com.lorvivik.resonance.content.ControllerBlockEntity;
import com.lorvivik.resonance.content.EchoCrystalBlockEntity;
import com.lorvivik.resonance.content.LinkFrequencySlot;
import com.lorvivik.resonance.content.ResonanceContent;
import com.lorvivik.resonance.content.ResonanceStructure;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.stress.BlockStressValues;

import com.lorvivik.resonance.compat.hv.HighVoltageInput;
import com.mrh0.createaddition.blocks.connector.LargeConnectorBlockEntity;
import com.mrh0.createaddition.blocks.connector.base.AbstractConnectorBlock;
import com.mrh0.createaddition.blocks.connector.base.ConnectorMode;
import com.mrh0.createaddition.energy.WireType;

import com.lorvivik.resonance.power.PowerState;
import com.lorvivik.resonance.power.TerminalRole;
import com.lorvivik.resonance.content.PortMode;
import com.lorvivik.resonance.content.PortBlock;

import example.HostExample;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModJobsTest {
    /**
     * Every chamber the tests build has its controller here, facing north, unless a test places
     * one elsewhere.
     */
    static final BlockPos ORIGIN = new BlockPos(0, 64, 0);

    /**
     * Kept so a test can post a later loader event to the same bus; the ComputerCraft test
     * re-posts capability registration.
     */
    static net.neoforged.bus.api.IEventBus bus;

    /**
     * The guard lets boot run only while the controller is unbound, so registration happens once
     * per JVM.
     */
    @BeforeAll
    static void boot() { if (!ResonanceContent.CONTROLLER.isBound()) bus = HostExample.boot("create"); }

    /** A LARGE chamber placed from the mod's own cells, facing north; gives its controller. */
    static ControllerBlockEntity chamber() {
        // Each call builds a fresh server level, so one test's blocks never appear in another's.
        Level level = new Level(false);
        build(level, ResonanceStructure.Layout.LARGE);
        return (ControllerBlockEntity) level.getBlockEntity(ORIGIN);
    }

    /** A server player two blocks north of a block uses it with an empty hand; gives the player. */
    static net.minecraft.server.level.ServerPlayer use(Level level, BlockPos pos) {
        var player = new net.minecraft.server.level.ServerPlayer(level);
        // North is negative Z, so z - 2.0 puts the player two blocks north, at the block's center
        // in X and one block up.
        player.setPos(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() - 2.0);
        // A ServerPlayer is used so ControllerBlock.useWithoutItem actually opens the menu; the
        // hit has no location and names the north face.
        level.getBlockState(pos).useWithoutItem(level, player, new net.minecraft.world.phys.BlockHitResult(null, Direction.NORTH, pos, false));
        return player;
    }

    /** The screen's icon button whose tooltip has the given key. */
    static com.simibubi.create.foundation.gui.widget.IconButton button(net.minecraft.client.gui.screens.Screen screen, String key) {
        return screen.renderables.stream().filter(com.simibubi.create.foundation.gui.widget.IconButton.class::isInstance)
            .map(com.simibubi.create.foundation.gui.widget.IconButton.class::cast)
            .filter(button -> button.tooltip != null && button.tooltip.getString().equals(key)).findFirst().orElseThrow();
    }

    /** The text a screen draws in one frame. */
    static List<String> drawn(net.minecraft.client.gui.screens.Screen screen) {
        var graphics = new net.minecraft.client.gui.GuiGraphics();
        // Renders one frame with the mouse at 0,0 and partial tick 0; the graphics object collects
        // every drawn string in text.
        screen.render(graphics, 0, 0, 0);
        return graphics.text;
    }

    /** Runs the body as the client viewing the level, its player standing at the given point; the client is emptied after. */
    static void asClient(Level level, double x, double y, double z, Runnable body) {
        var minecraft = net.minecraft.client.Minecraft.getInstance();
        minecraft.level = level;
        minecraft.player = new net.minecraft.client.player.LocalPlayer(level);
        minecraft.player.setPos(x, y, z);
        try {
            body.run();
        } finally {
            minecraft.level = null;
            minecraft.player = null;
        }
    }

    static void build(Level level, ResonanceStructure.Layout layout) { HostExample.build(level, ORIGIN, Direction.NORTH, layout); }

    /** Crafts & Additions declared loaded, with its large connector block registered once. */
    static AbstractConnectorBlock largeConnector() {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("createaddition", "large_connector");
        // The containsKey check makes each helper idempotent. The container is added, and the
        // block registered, only on the first call.
        if (BuiltInRegistries.BLOCK.containsKey(id)) return (AbstractConnectorBlock) BuiltInRegistries.BLOCK.get(id);
        // From this call on, Crafts & Additions counts as loaded for every later test too.
        ModList.get().add(new ModContainer("createaddition"));
        return BuiltInRegistries.BLOCK.register(id, new AbstractConnectorBlock(BlockBehaviour.Properties.of()));
    }

    /** Power Grid declared loaded, with its device connector block registered once. */
    static org.patryk3211.powergrid.electricity.deviceconnector.DeviceConnectorBlock deviceConnector() {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("powergrid", "device_connector");
        if (BuiltInRegistries.BLOCK.containsKey(id)) return (org.patryk3211.powergrid.electricity.deviceconnector.DeviceConnectorBlock) BuiltInRegistries.BLOCK.get(id);
        ModList.get().add(new ModContainer("powergrid"));
        return BuiltInRegistries.BLOCK.register(id, new org.patryk3211.powergrid.electricity.deviceconnector.DeviceConnectorBlock(BlockBehaviour.Properties.of()));
    }

    /** Immersive Engineering declared loaded, with its HV connector block registered once. */
    static net.minecraft.world.level.block.Block ieConnector() {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("immersiveengineering", "connector_hv");
        if (BuiltInRegistries.BLOCK.containsKey(id)) return BuiltInRegistries.BLOCK.get(id);
        ModList.get().add(new ModContainer("immersiveengineering"));
        return BuiltInRegistries.BLOCK.register(id, new net.minecraft.world.level.block.Block(BlockBehaviour.Properties.of()));
    }

    @Test
    void loadingRegistersAndBindsTheMod() {
        // The controller block has a stress impact, and each block entity type lists its display
        // source.
        assertNotNull(BlockStressValues.IMPACTS.get(ResonanceContent.CONTROLLER.get()));
        assertTrue(DisplaySource.BY_BLOCK_ENTITY.get(ResonanceContent.CONTROLLER_ENTITY.get()).contains(ResonanceContent.DISPLAY.get()));
        assertTrue(DisplaySource.BY_BLOCK_ENTITY.get(ResonanceContent.TERMINAL_ENTITY.get()).contains(ResonanceContent.POWER_DISPLAY.get()));
    }

    @Test
    void assemblyFindsTheFirstWrongCell() {
        Level level = chamber().getLevel();
        assertEquals(ChamberState.READY, ResonanceStructure.check(level, ORIGIN, Direction.NORTH).state());
        BlockPos broken = ORIGIN.above();
        // The cell above the controller is removed; the next assertion shows it is the cell check
        // reports.
        level.setBlockAndUpdate(broken, Blocks.AIR.defaultBlockState());
        ResonanceStructure.Check check = ResonanceStructure.check(level, ORIGIN, Direction.NORTH);
        assertEquals(ChamberState.INCOMPLETE, check.state());
        // missingCell is an index into CELLS; mapped back through world, it gives exactly the
        // removed position.
        assertEquals(broken, ResonanceStructure.world(ORIGIN, Direction.NORTH, ResonanceStructure.CELLS.get(check.missingCell())));
    }

    @Test
    void formedChamberWithoutHighVoltageWaitsForIt() {
        ControllerBlockEntity controller = chamber();
        Level level = controller.getLevel();
        // With no connector above the head, the formed chamber waits on high voltage.
        level.tick();
        assertTrue(controller.isFormed());
        assertEquals(ChamberState.HV_INPUT_REQUIRED, controller.operatingState());
        controller.setEnabled(false);
        // The state is only re-evaluated on a tick, so setEnabled alone does not change
        // operatingState.
        level.tick();
        assertEquals(ChamberState.CONTROL_PAUSED, controller.operatingState());
    }

    @Test
    void highVoltageInputJudgesALargeConnectorAboveTheHead() {
        AbstractConnectorBlock block = largeConnector();
        Level level = new Level(false);
        // No chamber is built. HighVoltageInput.status judges only the connector one block above
        // the given position.
        BlockPos support = ORIGIN.above();
        BlockState down = block.defaultBlockState().setValue(AbstractConnectorBlock.FACING, Direction.DOWN);
        level.setBlockAndUpdate(support, down.setValue(AbstractConnectorBlock.MODE, ConnectorMode.Push));
        LargeConnectorBlockEntity connector = new LargeConnectorBlockEntity(null, support, level.getBlockState(support));
        level.setBlockEntity(connector);
        assertEquals(HighVoltageInput.Status.NO_WIRE, HighVoltageInput.status(level, ORIGIN));
        // Copper on index 0 gives WRONG_WIRE. A second connect on the same index with electrum
        // then gives CA_ELECTRUM.
        connector.connect(0, support.relative(Direction.EAST), WireType.COPPER);
        assertEquals(HighVoltageInput.Status.WRONG_WIRE, HighVoltageInput.status(level, ORIGIN));
        connector.connect(0, support.relative(Direction.EAST), WireType.ELECTRUM);
        assertEquals(HighVoltageInput.Status.CA_ELECTRUM, HighVoltageInput.status(level, ORIGIN));
        // Switching the connector from Push to Pull gives WRONG_MODE even with electrum attached.
        connector.setBlockState(down.setValue(AbstractConnectorBlock.MODE, ConnectorMode.Pull));
        assertEquals(HighVoltageInput.Status.WRONG_MODE, HighVoltageInput.status(level, ORIGIN));
    }

    @Test
    void everyKeyTheEnumsBuildIsTranslated() throws Exception {
        // The path is relative, so the test must run from the project root.
        String lang = Files.readString(Path.of("src/main/resources/assets/create_resonance/lang/en_us.json"));
        List<String> keys = new ArrayList<>();
        for (ChamberState state : ChamberState.values()) keys.add(state.key());
        for (PowerState state : PowerState.values()) keys.add(state.key());
        for (HighVoltageInput.Status status : HighVoltageInput.Status.values()) keys.add(status.key());
        for (PortMode mode : PortMode.values()) keys.add(mode.key());
        for (TerminalRole role : TerminalRole.values()) keys.add(role.key());
        for (ResonanceStructure.Layout layout : ResonanceStructure.Layout.values()) keys.add(layout.key());
        // Each key must appear in double quotes somewhere in the file; the key is named in the
        // failure message.
        for (String key : keys) assertTrue(lang.contains("\"" + key + "\""), key);
    }

    @Test
    void everyBlockHasAStateFileWhoseModelsAndTexturesExist() throws Exception {
        Path assets = Path.of("src/main/resources/assets/create_resonance");
        // Captures a block/ or item/ path after the mod namespace. It is used both for model
        // references in blockstates and for texture references in models; for example,
        // "create_resonance:block/x" captures block/x.
        java.util.regex.Pattern reference = java.util.regex.Pattern.compile("\"create_resonance:((?:block|item)/[a-z_]+)\"");
        for (var id : BuiltInRegistries.BLOCK.keySet()) {
            if (!id.getNamespace().equals(CreateResonance.ID)) continue;
            // readString throws when a mod block has no blockstate file, which fails the test.
            String states = Files.readString(assets.resolve("blockstates/" + id.getPath() + ".json"));
            for (var property : BuiltInRegistries.BLOCK.get(id).getStateDefinition().getProperties())
                if (property.getName().equals("facing")) assertTrue(states.contains("facing="), id.toString());
            var models = reference.matcher(states);
            while (models.find()) {
                // Each referenced model file must exist, and every texture it names must exist as
                // a png.
                var textures = reference.matcher(Files.readString(assets.resolve("models/" + models.group(1) + ".json")));
                while (textures.find()) assertTrue(Files.exists(assets.resolve("textures/" + textures.group(1) + ".png")), textures.group(1));
            }
        }
    }

    @Test
    void breakingTheControllerDropsItsInventory() {
        ControllerBlockEntity controller = chamber();
        Level level = controller.getLevel();
        controller.inventory.setStackInSlot(0, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.ECHO_SHARD));
        // Replacing the controller with air goes through ControllerBlock.onRemove, so the seed in
        // slot 0 lands in level.dropped.
        level.setBlockAndUpdate(ORIGIN, Blocks.AIR.defaultBlockState());
        assertTrue(level.dropped.stream().anyMatch(stack -> stack.is(net.minecraft.world.item.Items.ECHO_SHARD)));
    }

    @Test
    void highVoltageInputJudgesAnImmersiveConnectorAboveTheHead() {
        var block = ieConnector();
        Level level = new Level(false);
        BlockPos support = ORIGIN.above();
        level.setBlockAndUpdate(support, block.defaultBlockState());
        // The energy connector block entity is built facing down, above the head.
        level.setBlockEntity(new blusunrize.immersiveengineering.common.blocks.metal.EnergyConnectorBlockEntity(null, support, block.defaultBlockState(), Direction.DOWN));
        assertEquals(HighVoltageInput.Status.NO_WIRE, HighVoltageInput.status(level, ORIGIN));
        var here = new blusunrize.immersiveengineering.api.wires.ConnectionPoint(support, 0);
        var there = new blusunrize.immersiveengineering.api.wires.ConnectionPoint(support.relative(Direction.EAST), 0);
        var network = blusunrize.immersiveengineering.api.wires.GlobalWireNetwork.getNetwork(level);
        network.addConnection(new blusunrize.immersiveengineering.api.wires.Connection(new blusunrize.immersiveengineering.api.wires.WireType("HV"), here, there, false));
        // An HV connection at the connector's point gives IE_HV.
        assertEquals(HighVoltageInput.Status.IE_HV, HighVoltageInput.status(level, ORIGIN));
        network.addConnection(new blusunrize.immersiveengineering.api.wires.Connection(new blusunrize.immersiveengineering.api.wires.WireType("LV"), here, there, false));
        // With both an HV and an LV connection at the same point, the result is WRONG_WIRE.
        assertEquals(HighVoltageInput.Status.WRONG_WIRE, HighVoltageInput.status(level, ORIGIN));
    }

    @Test
    void usingTheControllerOpensItsMenuWhoseButtonTogglesRunning() {
        ControllerBlockEntity controller = chamber();
        Level level = controller.getLevel();
        var player = use(level, ORIGIN);
        var menu = assertInstanceOf(com.lorvivik.resonance.menu.ResonanceMenu.class, player.containerMenu);
        // Button 0 is the run toggle. It returns true when handled, and one click turns enabled
        // from true to false.
        assertTrue(menu.clickMenuButton(player, 0));
        assertFalse(controller.enabled);
    }

    @Test
    void theChamberGrowsAndClearsOnlyItsOwnCrystal() {
        ControllerBlockEntity controller = chamber();
        Level level = controller.getLevel();
        BlockPos crystal = controller.crystalPosition();
        var seed = new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.ECHO_SHARD);
        controller.inventory.setStackInSlot(0, seed.copy());
        level.tick();
        // After one tick with a seed in slot 0, the crystal position holds a crystal owned by this
        // controller.
        assertTrue(EchoCrystalBlockEntity.ownedBy(level, crystal, ORIGIN));
        controller.inventory.setStackInSlot(0, net.minecraft.world.item.ItemStack.EMPTY);
        level.tick();
        // Emptying slot 0 clears the chamber's own crystal on the next tick.
        assertTrue(level.getBlockState(crystal).isAir());
        level.setBlockAndUpdate(crystal, ResonanceContent.CRYSTAL.get().defaultBlockState());
        ((EchoCrystalBlockEntity) level.getBlockEntity(crystal)).setOwner(ORIGIN.relative(Direction.EAST, 9));
        controller.inventory.setStackInSlot(0, seed.copy());
        level.tick();
        // Even with the seed restored, the chamber leaves another controller's crystal in place
        // and keeps its owner.
        assertEquals(ORIGIN.relative(Direction.EAST, 9), ((EchoCrystalBlockEntity) level.getBlockEntity(crystal)).owner());
    }

    @Test
    void wrenchingAPortCyclesItsModePastEnergyOrTurnsIt() {
        // A port alone, with no chamber; onWrenched gets a context with no player, hand or item.
        Level level = new Level(false);
        level.setBlockAndUpdate(ORIGIN, ResonanceContent.PORT.get().defaultBlockState()
            .setValue(PortBlock.FACING, Direction.NORTH).setValue(PortBlock.MODE, PortMode.STATUS_LINK));
        PortBlock port = (PortBlock) ResonanceContent.PORT.get();
        port.onWrenched(level.getBlockState(ORIGIN), new net.minecraft.world.item.context.UseOnContext(level, null, null, null,
            new net.minecraft.world.phys.BlockHitResult(null, Direction.NORTH, ORIGIN, false)));
        // Wrenching the front face, the one FACING points to, moves the mode from STATUS_LINK to
        // COOLANT.
        assertEquals(PortMode.COOLANT, level.getBlockState(ORIGIN).getValue(PortBlock.MODE));
        port.onWrenched(level.getBlockState(ORIGIN), new net.minecraft.world.item.context.UseOnContext(level, null, null, null,
            new net.minecraft.world.phys.BlockHitResult(null, Direction.EAST, ORIGIN, false)));
        // Wrenching any other face turns the port to face it and leaves the mode unchanged.
        assertEquals(Direction.EAST, level.getBlockState(ORIGIN).getValue(PortBlock.FACING));
        assertEquals(PortMode.COOLANT, level.getBlockState(ORIGIN).getValue(PortBlock.MODE));
    }

    @Test
    void bothFrequencyBoxesSitJustOutsideAPortsFrontWhicheverWayItFaces() {
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            var state = ResonanceContent.PORT.get().defaultBlockState().setValue(PortBlock.FACING, facing);
            for (boolean first : new boolean[] {true, false}) {
                var box = new LinkFrequencySlot(first).getLocalOffset(null, ORIGIN, state);
                // The box offset is projected onto the facing and measured from the block's
                // center; the face lies at 0.5. For NORTH, step z is -1, so box.z of -0.01 gives
                // (-0.01 - 0.5) * -1 = 0.51, just outside the front. X has step 0 and drops out.
                assertEquals(0.51, (box.x - .5) * facing.getStepX() + (box.z - .5) * facing.getStepZ(), 1e-9, facing + " " + first);
                assertEquals(0.5, box.y, 1e-9);
            }
        }
    }

    @Test
    void portsCarryItemsAndWaterToTheirRoleOnlyAndTheHarvestPortSignalsAShard() {
        ControllerBlockEntity controller = chamber();
        Level level = controller.getLevel();
        // One tick so the chamber is formed before its ports are used.
        level.tick();
        var feed = port(level, ResonanceStructure.Role.FEED, net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK);
        var harvest = port(level, ResonanceStructure.Role.OUTPUT, net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK);
        var feedstock = new net.minecraft.world.item.ItemStack(ResonanceContent.FEEDSTOCK.get(), 2);
        // Both feedstock are accepted, since insertItem returns an empty remainder, and they land
        // in slot 1.
        assertTrue(feed.insertItem(0, feedstock, false).isEmpty());
        assertEquals(2, controller.inventory.getStackInSlot(1).getCount());
        // Nothing can be extracted back through the feed port.
        assertTrue(feed.extractItem(0, 1, false).isEmpty());
        // The harvest port refuses feedstock and hands it back as the remainder.
        assertFalse(harvest.insertItem(0, feedstock, false).isEmpty());
        controller.inventory.setStackInSlot(2, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.ECHO_SHARD));
        BlockPos output = ResonanceStructure.world(ORIGIN, Direction.NORTH, ResonanceStructure.portCell(ResonanceStructure.Role.OUTPUT));
        // One shard in output slot 2 gives the harvest port a comparator signal of 15. Taking it
        // out through the port brings the signal back to 0.
        assertEquals(15, level.getBlockState(output).getAnalogOutputSignal(level, output));
        assertTrue(harvest.extractItem(0, 1, false).is(net.minecraft.world.item.Items.ECHO_SHARD));
        assertEquals(0, level.getBlockState(output).getAnalogOutputSignal(level, output));
        port(level, ResonanceStructure.Role.COOLANT, net.neoforged.neoforge.capabilities.Capabilities.FluidHandler.BLOCK)
            .fill(new net.neoforged.neoforge.fluids.FluidStack(net.minecraft.world.level.material.Fluids.WATER, 500),
                net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE);
        // Water filled through the coolant port lands in the controller's tank.
        assertEquals(500, controller.water.getFluidAmount());
    }

    static <T> T port(Level level, ResonanceStructure.Role role, net.neoforged.neoforge.capabilities.BlockCapability<T, Direction> capability) {
        ResonanceStructure.Cell cell = ResonanceStructure.portCell(role);
        return level.getCapability(capability, ResonanceStructure.world(ORIGIN, Direction.NORTH, cell),
            ResonanceStructure.outward(Direction.NORTH, ResonanceStructure.Layout.LARGE, cell));
    }

    @Test
    void theChamberPeripheralComesWithComputerCraftAndDrivesTheChamber() throws Exception {
        ControllerBlockEntity controller = chamber();
        Level level = controller.getLevel();
        var peripherals = dan200.computercraft.api.peripheral.PeripheralCapability.get();
        // Without ComputerCraft declared, the controller offers no peripheral.
        assertNull(level.getCapability(peripherals, ORIGIN, Direction.NORTH));
        ModList.get().add(new ModContainer("computercraft"));
        // After computercraft is added and capability registration is posted again on the kept
        // bus, the peripheral appears. This shows the mod checks the mod list when it registers
        // capabilities.
        bus.post(new net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent());
        var peripheral = (com.lorvivik.resonance.compat.ChamberPeripheral) level.getCapability(peripherals, ORIGIN, Direction.NORTH);
        assertEquals("resonance_chamber", peripheral.getType());
        List<String> events = new ArrayList<>();
        peripheral.attach(new dan200.computercraft.api.peripheral.IComputerAccess() {
            public String getAttachmentName() { return "top"; }
            public void queueEvent(String event, Object... arguments) { events.add(event); }
        });
        peripheral.setEnabled(false);
        // The change made through the peripheral takes effect on the tick, which also queues
        // resonance_state to the attached computer.
        level.tick();
        assertFalse(controller.enabled);
        // The state is reported as the lowercase enum constant name.
        assertEquals(ChamberState.CONTROL_PAUSED.name().toLowerCase(), peripheral.getStatus().get("state"));
        assertTrue(events.contains("resonance_state"));
        // A negative power limit is rejected with a LuaException.
        assertThrows(dan200.computercraft.api.lua.LuaException.class, () -> peripheral.setPowerLimit(-1));
        level.setBlockAndUpdate(ORIGIN, Blocks.AIR.defaultBlockState());
        // Once the controller is removed, calls on the peripheral throw instead of answering.
        assertThrows(dan200.computercraft.api.lua.LuaException.class, peripheral::isFormed);
    }

    @Test
    void everyPonderSceneTheModRegistersBuildsToItsEnd() {
        var entries = net.createmod.ponder.foundation.PonderIndex.scenes.entries;
        assertFalse(entries.isEmpty());
        // Depends on boot having reloaded the ponder index after client setup.
        assertFalse(net.createmod.ponder.foundation.PonderIndex.tags.tags.isEmpty());
        for (var entry : entries) {
            var scene = new net.createmod.ponder.foundation.PonderScene();
            // Each scene's program runs against a fresh scene and must reach finished; the
            // schematic name is the failure message.
            entry.board.program(new net.createmod.ponder.api.scene.SceneBuilder(scene), new net.createmod.ponder.api.scene.SceneBuildingUtil());
            assertTrue(scene.finished, entry.schematic);
        }
    }

    @Test
    void theSettingsScreenTogglesTheHumAndSavesTheClientConfig() {
        // Opened with a null parent screen.
        var screen = new com.lorvivik.resonance.client.ResonanceSettingsScreen(null);
        screen.init(net.minecraft.client.Minecraft.getInstance(), 400, 300);
        var sound = button(screen, "gui.create_resonance.sound_hint");
        boolean before = ResonanceClientConfig.SOUND.get();
        int saves = ResonanceClientConfig.SPEC.saves();
        sound.onClick();
        assertEquals(!before, ResonanceClientConfig.SOUND.get());
        // One click flips SOUND and saves the client config exactly once.
        assertEquals(saves + 1, ResonanceClientConfig.SPEC.saves());
        // The second click restores the original value, so later tests see the setting unchanged.
        sound.onClick();
    }

    @Test
    void aChamberWhoseCoolantPortIsPlainCasingReportsThatPortMissing() {
        Level level = chamber().getLevel();
        level.setBlockAndUpdate(ResonanceStructure.world(ORIGIN, Direction.NORTH, ResonanceStructure.portCell(ResonanceStructure.Role.COOLANT)),
            ResonanceContent.CASING.get().defaultBlockState());
        // Plain casing in a port cell makes check report MISSING_PORTS and name the role, instead
        // of INCOMPLETE.
        ResonanceStructure.Check check = ResonanceStructure.check(level, ORIGIN, Direction.NORTH);
        assertEquals(ChamberState.MISSING_PORTS, check.state());
        assertEquals(ResonanceStructure.Role.COOLANT, check.missingRole());
    }

    @Test
    void highVoltageInputJudgesAPowerGridConnectorAboveTheHead() {
        var block = deviceConnector();
        Level level = new Level(false);
        BlockPos support = ORIGIN.above();
        BlockState down = block.defaultBlockState().setValue(org.patryk3211.powergrid.electricity.deviceconnector.DeviceConnectorBlock.FACING, Direction.DOWN);
        level.setBlockAndUpdate(support, down);
        var connector = new org.patryk3211.powergrid.electricity.deviceconnector.DeviceConnectorBlockEntity(null, support, down);
        level.setBlockEntity(connector);
        assertEquals(HighVoltageInput.Status.NO_WIRE, HighVoltageInput.status(level, ORIGIN));
        // Wires go from terminals 0 and 1 to blocks one and two east.
        for (int terminal = 0; terminal < 2; terminal++)
            new org.patryk3211.powergrid.electricity.wire.BaseWireEntity(level, new org.patryk3211.powergrid.electricity.wire.BlockWireEndpoint(support, terminal),
                new org.patryk3211.powergrid.electricity.wire.BlockWireEndpoint(support.relative(Direction.EAST, terminal + 1), 0));
        // With both wires attached but no voltage set, the result is LOW_VOLTAGE.
        assertEquals(HighVoltageInput.Status.LOW_VOLTAGE, HighVoltageInput.status(level, ORIGIN));
        connector.getElectricBehaviour().getTerminal(0).setVoltage(1200);
        assertEquals(HighVoltageInput.Status.POWER_GRID_HV, HighVoltageInput.status(level, ORIGIN));
        // Turning the connector from down to north gives WRONG_FACING even at that voltage.
        connector.setBlockState(down.setValue(org.patryk3211.powergrid.electricity.deviceconnector.DeviceConnectorBlock.FACING, Direction.NORTH));
        assertEquals(HighVoltageInput.Status.WRONG_FACING, HighVoltageInput.status(level, ORIGIN));
    }

    @Test
    void aWaterBucketEmptiesIntoACoolantPortWhichGivesNoWaterBack() {
        ControllerBlockEntity controller = chamber();
        Level level = controller.getLevel();
        level.tick();
        BlockPos coolant = ResonanceStructure.world(ORIGIN, Direction.NORTH, ResonanceStructure.portCell(ResonanceStructure.Role.COOLANT));
        var player = new net.minecraft.server.level.ServerPlayer(level);
        var hand = net.minecraft.world.InteractionHand.MAIN_HAND;
        var hit = new net.minecraft.world.phys.BlockHitResult(null, Direction.NORTH, coolant, false);
        player.setItemInHand(hand, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.WATER_BUCKET));
        level.getBlockState(coolant).useItemOn(player.getItemInHand(hand), level, player, hand, hit);
        // One water bucket adds 1000 to the tank and leaves an empty bucket in the hand.
        assertEquals(1000, controller.water.getFluidAmount());
        assertTrue(player.getItemInHand(hand).is(net.minecraft.world.item.Items.BUCKET));
        level.getBlockState(coolant).useItemOn(player.getItemInHand(hand), level, player, hand, hit);
        // Using the empty bucket again takes no water, so the tank stays at 1000 and the hand
        // still holds a bucket.
        assertEquals(1000, controller.water.getFluidAmount());
        assertTrue(player.getItemInHand(hand).is(net.minecraft.world.item.Items.BUCKET));
    }

    @Test
    void theChamberScreenRunsTheChamberAndOpensItsGuideAndSettings() {
        ControllerBlockEntity controller = chamber();
        Level level = controller.getLevel();
        var player = use(level, ORIGIN);
        var menu = (com.lorvivik.resonance.menu.ResonanceMenu) player.containerMenu;
        var minecraft = net.minecraft.client.Minecraft.getInstance();
        // A game mode built on the server player is set for the screen's buttons. It is cleared in
        // finally, together with the open screen.
        minecraft.gameMode = new net.minecraft.client.multiplayer.MultiPlayerGameMode(player);
        try {
            var screen = new com.lorvivik.resonance.client.ResonanceScreen(menu, player.getInventory(), controller.getDisplayName());
            screen.init(minecraft, 400, 300);
            button(screen, "gui.create_resonance.toggle").onClick();
            assertFalse(controller.enabled);
            button(screen, "gui.create_resonance.guide").onClick();
            var guide = assertInstanceOf(com.lorvivik.resonance.client.AssemblyScreen.class, minecraft.screen);
            assertTrue(drawn(guide).contains("gui.create_resonance.layer"));
            button(guide, "gui.create_resonance.power_help").onClick();
            assertTrue(drawn(guide).contains("gui.create_resonance.power_page"));
            // The guide's pages go from power_page to parts_page, then wrap back to the layer
            // page; previous steps back.
            button(guide, "gui.create_resonance.next").onClick();
            assertTrue(drawn(guide).contains("gui.create_resonance.parts_page"));
            button(guide, "gui.create_resonance.next").onClick();
            assertTrue(drawn(guide).contains("gui.create_resonance.layer"));
            button(guide, "gui.create_resonance.previous").onClick();
            assertTrue(drawn(guide).contains("gui.create_resonance.parts_page"));
            button(guide, "gui.back").onClick();
            // Back returns to the very same chamber screen instance, not a new one.
            assertSame(screen, minecraft.screen);
            button(screen, "gui.create_resonance.settings").onClick();
            assertInstanceOf(com.lorvivik.resonance.client.ResonanceSettingsScreen.class, minecraft.screen);
        } finally {
            minecraft.gameMode = null;
            minecraft.setScreen(null);
        }
    }

    @Test
    void aClientHoldingAWrenchSeesTheMissingCellOutlined() {
        ControllerBlockEntity server = chamber();
        server.getLevel().setBlockAndUpdate(ORIGIN.above(), Blocks.AIR.defaultBlockState());
        // The server controller is ticked so it records the removed cell, which its update tag
        // then carries.
        server.getLevel().tick();
        Level client = new Level(true);
        build(client, ResonanceStructure.Layout.LARGE);
        client.setBlockAndUpdate(ORIGIN.above(), Blocks.AIR.defaultBlockState());
        ((ControllerBlockEntity) client.getBlockEntity(ORIGIN)).loadWithComponents(server.getUpdateTag(null), null);
        asClient(client, 0.5, 65, -3, () -> {
            net.minecraft.client.Minecraft.getInstance().player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, com.simibubi.create.AllItems.WRENCH.asStack());
            // With a wrench in hand, the client tick adds an outline keyed by name and controller
            // position.
            client.tick();
            var outline = net.createmod.catnip.outliner.Outliner.getInstance().outlines.get(List.of("echo_synthesis_missing", ORIGIN));
            assertNotNull(outline);
        });
    }

    @Test
    void oneChambersStatusLinkPausesAnotherThroughItsControlLinkOnTheSameFrequency() {
        ControllerBlockEntity sender = chamber();
        Level level = sender.getLevel();
        // A second chamber, 20 blocks east and also facing north, shares the level.
        BlockPos other = ORIGIN.relative(Direction.EAST, 20);
        HostExample.build(level, other, Direction.NORTH, ResonanceStructure.Layout.LARGE);
        ControllerBlockEntity receiver = (ControllerBlockEntity) level.getBlockEntity(other);
        level.tick();
        var frequency = new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.ECHO_SHARD);
        for (var link : List.of(
                ResonanceStructure.world(ORIGIN, Direction.NORTH, ResonanceStructure.portCell(ResonanceStructure.Role.STATUS_LINK)),
                ResonanceStructure.world(other, Direction.NORTH, ResonanceStructure.portCell(ResonanceStructure.Role.CONTROL_LINK)))) {
            var behaviour = ((com.lorvivik.resonance.content.PortBlockEntity) level.getBlockEntity(link))
                .getBehaviour(com.simibubi.create.content.redstone.link.LinkBehaviour.TYPE);
            // Both frequency slots of the sender's status link and of the receiver's control link
            // get the same item, so the two links share a frequency.
            behaviour.setFrequency(true, frequency);
            behaviour.setFrequency(false, frequency);
        }
        level.tick();
        // While the sender has nothing to signal, the receiver keeps waiting on high voltage.
        assertEquals(ChamberState.HV_INPUT_REQUIRED, receiver.operatingState());
        // A shard in the sender's output slot 2 is what makes its status link send, and two ticks
        // pass before the receiver is checked.
        sender.inventory.setStackInSlot(2, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.ECHO_SHARD));
        level.tick();
        level.tick();
        assertEquals(ChamberState.LINK_PAUSED, receiver.operatingState());
    }
}
