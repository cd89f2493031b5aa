/*
 * Builds the Ponder tutorial scenes for the resonance chamber, its HV conditioning cabinets and
 * wiring, amethyst processing, service ports and factory control; each public method is one scene
 * that takes a SceneBuilder and a SceneBuildingUtil. Every scene opens through start or
 * facilityStart, which wrap the builder in a CreateSceneBuilder and set title, base plate and
 * camera, and closes through finish. In between, scenes reveal block selections and write block
 * states and block entity fields directly to fake machine progress, and call text, which shows a
 * keyed caption and then idles so later steps wait until it has been read. Optional power and
 * computer mods are detected by looking up block ids in the block registry and comparing the
 * result with air, and the connectors, wire items and captions shown follow that check.
 */
package com.lorvivik.resonance.client.ponder;

import com.lorvivik.resonance.content.ChamberState;
import com.lorvivik.resonance.content.ControllerBlockEntity;
import com.lorvivik.resonance.content.EchoCrystalBlock;
import com.lorvivik.resonance.content.EchoCrystalBlockEntity;
import com.lorvivik.resonance.content.PortBlock;
import com.lorvivik.resonance.content.PortBlockEntity;
import com.lorvivik.resonance.content.PortMode;
import com.lorvivik.resonance.content.ResonanceContent;
import com.lorvivik.resonance.content.ResonanceStructure;
import com.lorvivik.resonance.power.TerminalBlock;
import com.lorvivik.resonance.power.TerminalRole;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.kinetics.millstone.MillstoneBlockEntity;
import com.simibubi.create.content.kinetics.mixer.MechanicalMixerBlockEntity;
import com.simibubi.create.content.kinetics.press.MechanicalPressBlockEntity;
import com.simibubi.create.content.kinetics.press.PressingBehaviour;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import com.simibubi.create.content.redstone.link.LinkBehaviour;
import com.simibubi.create.content.redstone.nixieTube.NixieTubeBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public final class EchoPonderScenes {
    /**
     * Fixed scene coordinates shared by the chamber scenes; LEFT and RIGHT are the tops of the two
     * columns at (5,y,5) and (3,y,5), which assembly raises from y=2 to y=6.
     */
    public static final BlockPos CONTROLLER = new BlockPos(4, 1, 2);
    public static final BlockPos CRYSTAL = new BlockPos(4, 3, 4);
    private static final BlockPos COOLANT = new BlockPos(6, 1, 4);
    private static final BlockPos FEED = new BlockPos(2, 1, 4);
    private static final BlockPos OUTPUT = new BlockPos(3, 1, 2);
    private static final BlockPos LEFT = new BlockPos(5, 6, 5);
    private static final BlockPos RIGHT = new BlockPos(3, 6, 5);

    private static Vec3 at(BlockPos p) {
        return Vec3.atCenterOf(p);
    }

    /**
     * Common opening for the chamber-sized scenes: a 9-wide base plate at 0.72 scale and shifted
     * down by 2, then 12 idle ticks before the first instruction. Scenes needing another framing
     * call scaleSceneView and setSceneOffsetY again after this returns.
     */
    private static CreateSceneBuilder start(SceneBuilder b, String id, String title) {
        CreateSceneBuilder s = new CreateSceneBuilder(b);
        s.title(id, title);
        s.configureBasePlate(0, 0, 9);
        s.scaleSceneView(.72f);
        s.setSceneOffsetY(-2);
        s.showBasePlate();
        s.idle(12);
        return s;
    }

    /**
     * The caption length in ticks is four per space-separated word of the text stored under key in
     * EchoPonderText.TEXT, but never below 85. A 10-word caption gets 85 ticks and a 30-word one
     * gets 120. The scene then idles 12 ticks longer than the caption, so every call blocks the
     * timeline until its caption is gone.
     */
    private static void text(CreateSceneBuilder s, String key, BlockPos target, PonderPalette color) {
        int duration = Math.max(85, EchoPonderText.TEXT.get(key).split(" ").length * 4);
        s.overlay().showText(duration).sharedText(EchoPonderPlugin.id(key)).colored(color)
                .pointAt(at(target)).placeNearTarget().attachKeyFrame();
        s.idle(duration + 12);
    }

    /**
     * Sets both link frequency items on the block entity at pos. The behaviour is first written to
     * a tag so its other saved fields survive, then the two frequency slots are overwritten and
     * the tag is read back. A block entity without a LinkBehaviour is left untouched.
     */
    private static void frequencies(CreateSceneBuilder s, BlockPos pos, Item first, Item last) {
        s.world().modifyBlockEntity(pos, SmartBlockEntity.class, be -> {
            LinkBehaviour link = BlockEntityBehaviour.get(be, LinkBehaviour.TYPE);
            if (link == null) return;
            CompoundTag tag = new CompoundTag();
            RegistryAccess registries = be.getLevel().registryAccess();
            link.write(tag, registries, true);
            tag.put("FrequencyFirst", new ItemStack(first).saveOptional(registries));
            tag.put("FrequencyLast", new ItemStack(last).saveOptional(registries));
            link.read(tag, registries, true);
        });
    }

    /**
     * Marks the scene finished and keeps it on screen for 30 more ticks.
     */
    private static void finish(CreateSceneBuilder s) {
        s.markAsFinished();
        s.idle(30);
    }

    /**
     * The whole chamber volume, x 2 to 6, y 1 to 6, z 2 to 6.
     */
    private static Selection chamber(SceneBuildingUtil u) {
        return u.select().fromTo(2, 1, 2, 6, 6, 6);
    }

    /**
     * The north face of the chamber at z=2, rows y 2 to 4, which cutaway removes to expose the
     * interior.
     */
    private static Selection frontWindow(SceneBuildingUtil u) {
        return u.select().fromTo(2, 2, 2, 6, 4, 2);
    }

    private static void reveal(CreateSceneBuilder s, SceneBuildingUtil u) {
        s.world().showSection(chamber(u), Direction.DOWN);
        s.idle(22);
    }

    /**
     * Hides the front window together with the front three roof rows (y=5, z 2 to 4) toward the
     * north, leaving the crystal and controller visible.
     */
    private static void cutaway(CreateSceneBuilder s, SceneBuildingUtil u) {
        Selection roof = u.select().fromTo(2, 5, 2, 6, 5, 4);
        s.world().hideSection(frontWindow(u).add(roof), Direction.NORTH);
        s.idle(20);
    }

    /**
     * Builds the chamber layer by layer: floor, feet, columns, crystal base, walls, roof, then the
     * port and count captions after a 35 degree turn.
     */
    public static void assembly(SceneBuilder b, SceneBuildingUtil u) {
        CreateSceneBuilder s = start(b, "assembly", "Assembling the Resonance Chamber");

        // The two feet under the columns are held back from the floor reveal so they can drop in
        // on their own with an outline.
        Selection feet = u.select().position(3, 1, 5).add(u.select().position(5, 1, 5));
        s.world().showSection(u.select().fromTo(2, 1, 2, 6, 1, 6).substract(feet), Direction.DOWN);
        s.idle(20);
        text(s, "assembly_footprint", CONTROLLER, PonderPalette.WHITE);
        s.world().showSection(feet, Direction.DOWN);
        s.overlay().showOutline(PonderPalette.BLUE, "feet", feet, 85);
        text(s, "assembly_feet", new BlockPos(3, 1, 5), PonderPalette.BLUE);

        // Raises both columns one block at a time, y=2 to 6, 7 ticks apart, at x=3 and x=5 on z=5.
        for (int y = 2; y <= 6; y++) {
            s.world().showSection(u.select().position(3, y, 5).add(u.select().position(5, y, 5)), Direction.DOWN);
            s.idle(7);
        }
        s.world().showSection(u.select().position(4, 2, 4), Direction.DOWN);
        text(s, "assembly_columns", LEFT, PonderPalette.BLUE);
        // Outlines the 3x3x3 interior minus the two column cells in each of its three layers,
        // leaving 21 blocks.
        s.overlay().showOutline(PonderPalette.GREEN, "interior", u.select().fromTo(3, 2, 3, 5, 4, 5)
                .substract(u.select().fromTo(3, 2, 5, 3, 4, 5)).substract(u.select().fromTo(5, 2, 5, 5, 4, 5)), 85);
        text(s, "assembly_interior", CRYSTAL, PonderPalette.GREEN);

        for (int y = 2; y <= 4; y++) {
            // Each wall layer is the 5x5 ring around the 3x3 interior, 16 blocks; the column cells
            // sit inside the interior and were already shown.
            Selection walls = u.select().fromTo(2, y, 2, 6, y, 6)
                    .substract(u.select().fromTo(3, y, 3, 5, y, 5));
            s.world().showSection(walls, Direction.DOWN);
            s.idle(10);
        }
        text(s, "assembly_windows", new BlockPos(2, 3, 3), PonderPalette.WHITE);
        // The roof layer skips (3,5,5) and (5,5,5) because the column loop already revealed them.
        s.world().showSection(u.select().fromTo(2, 5, 2, 6, 5, 6).substract(u.select().position(3, 5, 5))
                .substract(u.select().position(5, 5, 5)), Direction.DOWN);
        s.idle(18);
        s.overlay().showOutline(PonderPalette.BLUE, "heads",
                u.select().position(LEFT).add(u.select().position(RIGHT)), 90);
        text(s, "assembly_roof", RIGHT, PonderPalette.BLUE);

        text(s, "assembly_ports", FEED, PonderPalette.GREEN);
        s.rotateCameraY(35);
        s.idle(22);
        text(s, "assembly_counts", CONTROLLER, PonderPalette.WHITE);
        finish(s);
    }

    /**
     * BuiltInRegistries.BLOCK is a defaulted registry, so an id that is not registered returns
     * air; the mod checks throughout rely on that comparison.
     */
    private static Block block(String id) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id));
    }

    /**
     * Unknown ids resolve to the air item, giving an empty stack.
     */
    private static ItemStack item(String id) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)));
    }

    /**
     * Parses value with the property's own parser and applies it; if the property has no such
     * value, the state comes back unchanged.
     */
    private static <T extends Comparable<T>> BlockState property(
            BlockState state, Property<T> p, String value) {
        return p.getValue(value).map(v -> state.setValue(p, v)).orElse(state);
    }

    /**
     * Default state of a connector block, turned to face down where a FACING property exists and
     * put in "push" mode where a property named "mode" exists, so the same code fits connectors
     * from different mods.
     */
    private static BlockState connector(String id) {
        var state = block(id).defaultBlockState();
        if (state.hasProperty(BlockStateProperties.FACING))
            state = state.setValue(BlockStateProperties.FACING, Direction.DOWN);
        for (Property<?> p : state.getProperties())
            if (p.getName().equals("mode"))
                state = property(state, p, "push");
        return state;
    }

    /**
     * Positions in the 23-wide facility layout: the timing unit and its inlet, and the two
     * conditioner units A and B.
     */
    private static final BlockPos TIMING = new BlockPos(11, 1, 14);
    private static final BlockPos INLET = new BlockPos(11, 1, 15);
    private static final BlockPos COND_A = new BlockPos(18, 1, 7);
    private static final BlockPos COND_B = new BlockPos(4, 1, 7);

    /**
     * Maps layout offsets onto plate positions by mirroring x around 11 and lifting y by 1 and z
     * by 2; facility(1, 0, 12) is (10, 1, 14), beside TIMING.
     */
    private static BlockPos facility(int x, int y, int z) {
        return new BlockPos(11 - x, 1 + y, 2 + z);
    }

    /**
     * Opening for the wide facility scenes: a 23-wide plate at 0.43 scale, 15 idle ticks.
     */
    private static CreateSceneBuilder facilityStart(SceneBuilder b, String id, String title) {
        CreateSceneBuilder s = new CreateSceneBuilder(b);
        s.title(id, title);
        s.configureBasePlate(0, 0, 23);
        s.scaleSceneView(.43f);
        s.setSceneOffsetY(-1.5f);
        s.showBasePlate();
        s.idle(15);
        return s;
    }

    /**
     * The three cabinets: conditioner B at x 3 to 5, conditioner A at x 17 to 19, and the 2x2
     * timing unit around TIMING and INLET.
     */
    private static Selection facilityUnits(SceneBuildingUtil u) {
        return u.select().fromTo(3, 1, 7, 5, 3, 8).add(u.select().fromTo(17, 1, 7, 19, 3, 8))
                .add(u.select().fromTo(10, 1, 14, 11, 1, 15));
    }

    /**
     * Endpoints of the four wire runs, indexed by showWire and route. Resolved through facility
     * they are (10,1,14) to (19,3,8) into A, (10,1,15) to (5,3,8) into B, (17,3,8) to (12,6,5) and
     * (3,3,8) to (10,6,5), the last two ending on the chamber roof.
     */
    private static final BlockPos[][] WIRES = {
            {facility(1, 0, 12), facility(-8, 2, 6)}, {facility(1, 0, 13), facility(6, 2, 6)},
            {facility(-6, 2, 6), facility(-1, 5, 3)}, {facility(8, 2, 6), facility(1, 5, 3)}};

    /// Picks the first installed connector block, falling back to Power Grid's connector.
    private static String nativeConnector() {
        // The Power Grid id is returned even when that mod is absent, so callers still compare
        // block(...) with air before placing it.
        return block("immersiveengineering:connector_hv") != Blocks.AIR
                ? "immersiveengineering:connector_hv"
                : block("createaddition:large_connector") != Blocks.AIR
                        ? "createaddition:large_connector" : "powergrid:device_connector";
    }

    /**
     * Wire item matching the chosen connector's mod; it is empty when none of the three mods is
     * present.
     */
    private static ItemStack nativeWire() {
        return item(nativeConnector().startsWith("immersiveengineering:") ? "immersiveengineering:wirecoil_steel"
                : nativeConnector().startsWith("createaddition:") ? "createaddition:electrum_spool" : "powergrid:wire");
    }

    /**
     * Places a connector pair above both ends of wire index, animates the two wiring clicks, draws
     * the route for 120 ticks and shows caption at the far end. With no supported connector
     * installed it shows the "power_missing" caption at the near end instead and places nothing.
     */
    private static void showWire(CreateSceneBuilder s, SceneBuildingUtil u, int index, PonderPalette color,
            String caption) {
        BlockPos a = WIRES[index][0], b = WIRES[index][1];
        Direction face = Direction.UP;
        String id = nativeConnector();
        if (block(id) == Blocks.AIR) {
            text(s, "power_missing", a, PonderPalette.RED);
            return;
        }
        // Both connectors go one block above their anchors; pb equals b.above(), where cb is
        // placed.
        BlockPos pa = a.relative(face), pb = b.above();
        var ca = connector(id);
        var cb = connector(id);
        // The near connector is reset to face down and set to "pull", while the far one keeps
        // connector's "push", so each run goes from a pulling to a pushing end.
        if (ca.hasProperty(BlockStateProperties.FACING))
            ca = ca.setValue(BlockStateProperties.FACING, face.getOpposite());
        for (Property<?> p : ca.getProperties())
            if (p.getName().equals("mode"))
                ca = property(ca, p, "pull");
        s.world().setBlock(pa, ca, false);
        s.world().setBlock(b.above(), cb, false);
        s.world().showSection(u.select().position(pa).add(u.select().position(pb)), Direction.DOWN);
        s.idle(18);
        // The two clicks are 18 ticks apart; each control overlay lasts 35 ticks.
        s.overlay().showControls(at(pa), Pointing.LEFT, 35).rightClick().withItem(nativeWire());
        s.idle(18);
        s.overlay().showControls(at(pb), Pointing.DOWN, 35).rightClick().withItem(nativeWire());
        route(s, index, color, 120);
        text(s, caption, b, color);
    }

    /**
     * Draws wire index as a straight line between the centres of the blocks above its endpoints,
     * the cells holding the connectors.
     */
    private static void route(CreateSceneBuilder s, int index, PonderPalette color, int ticks) {
        Vec3 a = at(WIRES[index][0].above()), b = at(WIRES[index][1].above());
        s.overlay().showLine(color, a, b, ticks);
        /// Power Grid connectors get a second, slightly offset line.
        if (nativeConnector().startsWith("powergrid:")) {
            s.overlay().showLine(PonderPalette.BLUE, a.add(.15, 0, .15), b.add(.15, 0, .15), ticks);
        }
    }

    /**
     * Smaller scene showing the timing unit with its terminals and a three-layer conditioner,
     * using its own camera framing after start.
     */
    public static void powerUnits(SceneBuilder b, SceneBuildingUtil u) {
        CreateSceneBuilder s = start(b, "power_units", "Building the HV Conditioning Cabinets");
        s.scaleSceneView(.82f);
        s.setSceneOffsetY(-.2f);
        BlockPos timing = new BlockPos(2, 1, 2), conditioner = new BlockPos(6, 1, 3);
        s.world().showSection(u.select().position(timing), Direction.DOWN);
        s.idle(18);
        text(s, "units_timing", timing, PonderPalette.WHITE);
        // The 2x2 area minus the timing block leaves three terminals: (1,1,2), (1,1,3) and
        // (2,1,3).
        s.world().showSection(u.select().fromTo(1, 1, 2, 2, 1, 3).substract(u.select().position(timing)),
                Direction.DOWN);
        s.idle(18);
        text(s, "units_terminals", timing.south(), PonderPalette.BLUE);
        // Vertical marker lines from the two west terminals up one block, showing the faces to
        // connect.
        s.overlay().showLine(PonderPalette.GREEN, at(new BlockPos(1, 1, 2)), at(new BlockPos(1, 2, 2)), 85);
        s.overlay().showLine(PonderPalette.BLUE, at(new BlockPos(1, 1, 3)), at(new BlockPos(1, 2, 3)), 85);
        text(s, "units_faces", timing.south(), PonderPalette.GREEN);

        /// Swap both terminal roles as a wrench click would, then restore them.
        BlockPos inlet = timing.south(), outlet = timing.west();
        s.overlay().showControls(at(inlet).add(0, 0, -.55), Pointing.RIGHT, 45).rightClick()
                .withItem(AllItems.WRENCH.asStack());
        // inlet is (2,1,3) and outlet (1,1,2); the roles are exchanged here and then put back four
        // lines later, so the scene ends with the inlet as HV_INPUT.
        s.world().modifyBlock(inlet, st -> st.setValue(TerminalBlock.ROLE, TerminalRole.OUTPUT_A), false);
        s.world().modifyBlock(outlet, st -> st.setValue(TerminalBlock.ROLE, TerminalRole.HV_INPUT), false);
        text(s, "units_wrench", inlet, PonderPalette.BLUE);
        s.world().modifyBlock(inlet, st -> st.setValue(TerminalBlock.ROLE, TerminalRole.HV_INPUT), false);
        s.world().modifyBlock(outlet, st -> st.setValue(TerminalBlock.ROLE, TerminalRole.OUTPUT_A), false);
        text(s, "units_wrench_restore", inlet, PonderPalette.WHITE);

        // The conditioner appears in three layers, x 5 to 7 and z 3 to 4, at y 1, 2 and 3, each
        // followed by its caption.
        s.world().showSection(u.select().fromTo(5, 1, 3, 7, 1, 4), Direction.DOWN);
        s.idle(18);
        text(s, "units_base", conditioner, PonderPalette.WHITE);
        s.world().showSection(u.select().fromTo(5, 2, 3, 7, 2, 4), Direction.DOWN);
        s.idle(18);
        text(s, "units_caps", conditioner.above(), PonderPalette.GREEN);
        s.world().showSection(u.select().fromTo(5, 3, 3, 7, 3, 4), Direction.DOWN);
        s.idle(18);
        text(s, "units_roof", new BlockPos(7, 3, 4), PonderPalette.BLUE);
        s.rotateCameraY(30);
        s.idle(22);
        text(s, "units_complete", conditioner, PonderPalette.WHITE);
        text(s, "units_auto", timing, PonderPalette.GREEN);
        finish(s);
    }

    public static void power(SceneBuilder b, SceneBuildingUtil u) {
        CreateSceneBuilder s = facilityStart(b, "power", "Supplying the Mandatory HV Conditioning Circuit");
        // Reveals the whole facility in one step before the captions about the timing heads and
        // inlet.
        s.world().showSection(u.select().fromTo(2, 1, 1, 20, 10, 17), Direction.DOWN);
        s.idle(24);
        text(s, "power_heads", TIMING, PonderPalette.BLUE);
        s.overlay().showOutline(PonderPalette.GREEN, "inlet", u.select().position(INLET), 85);
        text(s, "power_inlet", INLET, PonderPalette.GREEN);

        /// Shows the connector of each installed power mod at the inlet, one after another.
        boolean shown = false;
        // Each row holds a connector id, its wire item id and its caption key, in the same order
        // nativeConnector tries them.
        for (String[] option : new String[][] {{"immersiveengineering:connector_hv", "immersiveengineering:wirecoil_steel", "power_ie"},
                {"createaddition:large_connector", "createaddition:electrum_spool", "power_ca"},
                {"powergrid:device_connector", "powergrid:wire", "power_grid"}}) {
            if (block(option[0]) != Blocks.AIR) {
                // Every installed option overwrites the block above INLET, so with several mods
                // the later connector replaces the earlier one.
                s.world().setBlock(INLET.above(), connector(option[0]), false);
                // The reveal animation plays once, for the first connector found; later ones only
                // change the already visible block.
                if (!shown) {
                    s.world().showSection(u.select().position(INLET.above()), Direction.DOWN);
                    s.idle(18);
                }
                shown = true;
                ItemStack wire = item(option[1]);
                // The click hint is skipped when the wire item id is not registered and the stack
                // is empty.
                if (!wire.isEmpty())
                    s.overlay().showControls(at(INLET.above()).add(0, .35, 0), Pointing.LEFT, 45).rightClick()
                            .withItem(wire);
                text(s, option[2], INLET.above(), PonderPalette.GREEN);
                if (option[0].startsWith("powergrid:"))
                    text(s, "power_grid_voltage", INLET.above(), PonderPalette.BLUE);
            }
        }
        // The rejection and cost captions follow whether or not any connector was found.
        if (!shown)
            text(s, "power_missing", INLET, PonderPalette.RED);
        text(s, "power_reject", INLET, PonderPalette.RED);
        text(s, "power_cost", TIMING, PonderPalette.WHITE);
        finish(s);
    }

    public static void pulseCircuits(SceneBuilder b, SceneBuildingUtil u) {
        CreateSceneBuilder s = facilityStart(b, "pulse_circuits", "Routing and Synchronizing Both Coil Circuits");
        // Reveals the three cabinets plus the chamber block at x 9 to 13, y 1 to 6, z 2 to 6,
        // where wires 2 and 3 end.
        s.world().showSection(facilityUnits(u).add(u.select().fromTo(9, 1, 2, 13, 6, 6)), Direction.DOWN);
        s.idle(24);

        showWire(s, u, 0, PonderPalette.GREEN,
                "circuit_a");
        showWire(s, u, 1, PonderPalette.BLUE,
                "circuit_b");
        showWire(s, u, 2, PonderPalette.GREEN,
                "circuit_heads");
        showWire(s, u, 3, PonderPalette.BLUE,
                "circuit_gap");

        /// With a connector installed, keep all routes drawn while the pulse plays.
        if (block(nativeConnector()) != Blocks.AIR) {
            for (int i = 0; i < WIRES.length; i++)
                route(s, i, i % 2 == 0 ? PonderPalette.GREEN : PonderPalette.BLUE, 400);
        }

        // Adds the pulse animation between the timing unit and both conditioners before the
        // captions, so it plays while they are shown.
        s.addInstruction(new ConditioningPulseInstruction(80, TIMING, COND_A, COND_B));

        text(s, "circuit_charge", TIMING, PonderPalette.GREEN);
        text(s, "circuit_pause", new BlockPos(11, 1, 2), PonderPalette.BLUE);
        text(s, "circuit_guide", COND_A, PonderPalette.WHITE);
        finish(s);
    }

    /// Marks the controller as a formed, ready chamber.
    private static void formed(CreateSceneBuilder s) {
        // Writes the formation result and state fields directly so the chamber reads as a large,
        // ready structure without running the real check; lastWork starts at zero.
        s.world().modifyBlockEntity(CONTROLLER, ControllerBlockEntity.class, be -> {
            be.formation = new ResonanceStructure.Check(ResonanceStructure.Layout.LARGE, ChamberState.READY, -1);
            be.state = ChamberState.READY;
            be.lastWork = 0;
        });
    }

    /// Shows the wire item above the right roof head.
    private static void examplePower(CreateSceneBuilder s, SceneBuildingUtil u) {
        // This hint has no click action; it only shows which wire item the installed mod uses.
        s.overlay().showControls(at(RIGHT.above()), Pointing.LEFT, 50).withItem(nativeWire());
        text(s, "power_mandatory", RIGHT, PonderPalette.BLUE);
    }

    /**
     * Runs one growth cycle in the cutaway chamber: seed shard, rotation, water, feedstock and
     * power, then growth, harvest and crystal reset.
     */
    public static void operation(SceneBuilder b, SceneBuildingUtil u) {
        CreateSceneBuilder s = start(b, "operation", "Growing and Harvesting Echo Shards");
        reveal(s, u);
        cutaway(s, u);
        formed(s);
        text(s, "operate_cutaway", CRYSTAL, PonderPalette.WHITE);
        s.overlay().showControls(at(CONTROLLER).add(0, 1, 0), Pointing.DOWN, 45).rightClick()
                .withItem(new ItemStack(Items.ECHO_SHARD));
        // Slot 0 of the controller inventory takes the seed shard, slot 1 the feedstock and slot 2
        // the harvested shard.
        s.world().modifyBlockEntity(CONTROLLER, ControllerBlockEntity.class,
                be -> be.inventory.setStackInSlot(0, new ItemStack(Items.ECHO_SHARD)));
        text(s, "operate_seed", CONTROLLER, PonderPalette.GREEN);
        s.world().showSection(u.select().position(4, 1, 1), Direction.SOUTH);
        // Spins the controller and the block at (4,1,1) in front of it at 256 so the rotation
        // caption has moving parts.
        s.world().setKineticSpeed(u.select().position(CONTROLLER).add(u.select().position(4, 1, 1)), 256f);
        text(s, "operate_rotation", CONTROLLER.north(), PonderPalette.BLUE);

        // Puts WATER_CAPACITY mB, a full default tank, straight into the controller's water tank.
        s.world().modifyBlockEntity(CONTROLLER, ControllerBlockEntity.class,
                be -> be.water.fill(new FluidStack(Fluids.WATER, ControllerBlockEntity.WATER_CAPACITY),
                        IFluidHandler.FluidAction.EXECUTE));
        text(s, "operate_water", COOLANT, PonderPalette.BLUE);
        s.overlay().showControls(at(FEED), Pointing.LEFT, 45).withItem(new ItemStack(ResonanceContent.FEEDSTOCK.get()));
        s.world().modifyBlockEntity(CONTROLLER, ControllerBlockEntity.class,
                be -> be.inventory.setStackInSlot(1, new ItemStack(ResonanceContent.FEEDSTOCK.get())));
        text(s, "operate_feed", FEED, PonderPalette.GREEN);
        examplePower(s, u);

        /// Charge the controller, then animate the crystal growth.
        s.world().modifyBlockEntity(CONTROLLER, ControllerBlockEntity.class, be -> {
            // Power and lastWork are set before the growth instruction is added, so the controller
            // reads as charged and working while the crystal grows.
            be.restoreEnergy(16_000_000);
            be.lastWork = 100_000;
        });
        s.addInstruction(new CrystalGrowthInstruction(220));
        // Sculk soul particles rise slowly above the crystal at rate 0.08 for 200 ticks, close to
        // the 220-tick growth animation.
        s.effects().emitParticles(at(CRYSTAL).add(0, .6, 0),
                s.effects().simpleParticleEmitter(ParticleTypes.SCULK_SOUL, new Vec3(0, .015, 0)), .08f, 200);
        text(s, "operate_growth", CRYSTAL, PonderPalette.GREEN);
        text(s, "operate_time", CRYSTAL, PonderPalette.WHITE);
        s.idle(40);

        /// Reset growth, use up the feed and put the harvested shard in the output slot.
        s.world().modifyBlockEntity(CONTROLLER, ControllerBlockEntity.class, be -> {
            be.lastWork = 0;
            be.growth.restore(0L, 0L, 0L);
            be.inventory.setStackInSlot(1, ItemStack.EMPTY);
            be.inventory.setStackInSlot(2, new ItemStack(Items.ECHO_SHARD));
            be.totalProduced = 1L;
            be.lastHarvestTime = be.getLevel().getGameTime();
        });
        s.effects().indicateSuccess(CRYSTAL);
        s.idle(24);
        /// Reset the crystal block and bind it to the controller again.
        s.world().modifyBlock(CRYSTAL, st -> st.setValue(EchoCrystalBlock.AGE, 0)
                .setValue(EchoCrystalBlock.CHARGED, false), false);
        s.world().modifyBlockEntity(CRYSTAL, EchoCrystalBlockEntity.class, be -> be.setOwner(CONTROLLER));
        // The shard item pops out at (3,1,1) in front of OUTPUT and drifts north, away from the
        // chamber.
        s.world().createItemEntity(at(new BlockPos(3, 1, 1)).add(0, .5, 0), new Vec3(0, .02, -.02),
                new ItemStack(Items.ECHO_SHARD));
        text(s, "operate_harvest", OUTPUT, PonderPalette.GREEN);
        text(s, "operate_water_cost", COOLANT, PonderPalette.BLUE);
        finish(s);
    }

    /**
     * Shows amethyst shards milled into dust, then washed on a depot into purified dust, with
     * captions for each stage.
     */
    public static void purification(SceneBuilder b, SceneBuildingUtil u) {
        CreateSceneBuilder s = start(b, "purification", "Milling and Washing Amethyst");
        s.scaleSceneView(.9f); s.setSceneOffsetY(0);
        BlockPos mill = new BlockPos(2, 1, 3), depot = new BlockPos(6, 1, 3);
        s.world().showSection(u.select().fromTo(1, 1, 2, 3, 3, 4), Direction.DOWN); s.idle(20);
        // Kinetic speed covers from y=0, one layer below the revealed mill area, so it also
        // reaches blocks in the base plate.
        s.world().setKineticSpeed(u.select().fromTo(1, 0, 2, 3, 3, 4), 64f);
        // The falling item is for show; the shard is also written straight into the millstone's
        // input slot 0 so the mill reacts at once.
        s.world().createItemEntity(at(mill.above()).add(0, .4, 0), new Vec3(0, -.05, 0), new ItemStack(Items.AMETHYST_SHARD));
        s.world().modifyBlockEntity(mill, MillstoneBlockEntity.class, m -> m.inputInv.setStackInSlot(0, new ItemStack(Items.AMETHYST_SHARD)));
        text(s, "purify_mill", mill, PonderPalette.WHITE);
        s.overlay().showControls(at(mill).add(0, 1, 0), Pointing.DOWN, 45).withItem(new ItemStack(ResonanceContent.AMETHYST_DUST.get(), 2));
        text(s, "purify_transfer", mill, PonderPalette.WHITE);
        s.world().showSection(u.select().fromTo(5, 1, 2, 7, 3, 7), Direction.DOWN); s.idle(20);
        // Only the rear part of the washing area, z 5 to 7, is set turning, at 128.
        s.world().setKineticSpeed(u.select().fromTo(5, 1, 5, 7, 3, 7), 128f);
        s.world().createItemOnBeltLike(depot, Direction.UP, new ItemStack(ResonanceContent.AMETHYST_DUST.get(), 2));
        s.overlay().showLine(PonderPalette.BLUE, at(new BlockPos(6, 1, 6)), at(depot), 75);
        text(s, "purify_water", new BlockPos(6, 1, 5), PonderPalette.BLUE);
        // The dust is swapped for the same count of purified dust right after the splash, so the
        // depot never appears empty.
        s.effects().emitParticles(at(depot).add(0, .7, 0), s.effects().simpleParticleEmitter(ParticleTypes.SPLASH, Vec3.ZERO), .4f, 40);
        s.world().removeItemsFromBelt(depot);
        s.world().createItemOnBeltLike(depot, Direction.UP, new ItemStack(ResonanceContent.PURIFIED_DUST.get(), 2));
        text(s, "purify_wash", depot, PonderPalette.BLUE); text(s, "purify_result", depot, PonderPalette.GREEN);
        finish(s);
    }

    /**
     * Shows purified dust mixed with sculk and water in a basin, then unpressed feedstock pressed
     * on a depot into feedstock.
     */
    public static void refinement(SceneBuilder b, SceneBuildingUtil u) {
        CreateSceneBuilder s = start(b, "refinement", "Mixing and Pressing Refined Feedstock");
        s.scaleSceneView(.85f); s.setSceneOffsetY(-.65f);
        BlockPos basin = new BlockPos(2, 1, 3), mixer = new BlockPos(2, 3, 3), depot = new BlockPos(6, 1, 3), press = new BlockPos(6, 3, 3);
        s.world().showSection(u.select().fromTo(1, 1, 2, 3, 5, 5), Direction.DOWN); s.idle(20);
        s.world().setKineticSpeed(u.select().fromTo(1, 1, 2, 3, 5, 5), 64f);
        // Input slot 0 takes purified dust, slot 1 sculk, and 250 mB of water goes into the
        // primary handler of the basin's first tank behaviour.
        s.world().modifyBlockEntity(basin, BasinBlockEntity.class, be -> {
            be.getInputInventory().setStackInSlot(0, new ItemStack(ResonanceContent.PURIFIED_DUST.get()));
            be.getInputInventory().setStackInSlot(1, new ItemStack(Items.SCULK));
            be.getTanks().getFirst().getPrimaryHandler().fill(new FluidStack(Fluids.WATER, 250), IFluidHandler.FluidAction.EXECUTE);
        });
        s.overlay().showControls(at(basin).add(0, 1, 0), Pointing.LEFT, 40).withItem(new ItemStack(ResonanceContent.PURIFIED_DUST.get()));
        text(s, "blend_inputs", basin, PonderPalette.BLUE);
        // The mixer is started on the basin contents directly rather than waiting for its own
        // recipe check.
        s.world().modifyBlockEntity(mixer, MechanicalMixerBlockEntity.class, MechanicalMixerBlockEntity::startProcessingBasin);
        text(s, "blend_mix", basin, PonderPalette.GREEN);
        s.world().showSection(u.select().fromTo(5, 1, 2, 7, 4, 6), Direction.DOWN); s.idle(20);
        s.world().setKineticSpeed(u.select().fromTo(5, 1, 2, 7, 4, 6), 64f);
        s.world().createItemOnBeltLike(depot, Direction.UP, new ItemStack(ResonanceContent.UNPRESSED_FEEDSTOCK.get(), 4));
        text(s, "blend_transfer", depot, PonderPalette.WHITE);
        // The press runs in belt mode over the depot for 30 ticks before the four unpressed items
        // are swapped for four feedstock.
        s.world().modifyBlockEntity(press, MechanicalPressBlockEntity.class, be -> be.getPressingBehaviour().start(PressingBehaviour.Mode.BELT));
        s.idle(30);
        s.world().removeItemsFromBelt(depot);
        s.world().createItemOnBeltLike(depot, Direction.UP, new ItemStack(ResonanceContent.FEEDSTOCK.get(), 4));
        s.effects().indicateSuccess(depot);
        text(s, "blend_press", press, PonderPalette.GREEN); text(s, "blend_final", depot, PonderPalette.GREEN);
        finish(s);
    }

    /**
     * Cycles one port through its modes with wrench clicks, then sets up the link modes and their
     * frequencies.
     */
    public static void ports(SceneBuilder b, SceneBuildingUtil u) {
        CreateSceneBuilder s = start(b, "ports", "Configuring Service Ports");
        s.scaleSceneView(.95f); s.setSceneOffsetY(0);
        s.world().showSection(u.select().fromTo(2, 1, 4, 6, 3, 4), Direction.DOWN); s.idle(20);
        BlockPos p = new BlockPos(4, 2, 4);
        s.overlay().showControls(at(p).add(0, 0, -.6), Pointing.RIGHT, 45).rightClick().withItem(AllItems.WRENCH.asStack());
        text(s, "ports_front", p, PonderPalette.WHITE);
        // Each pass writes the MODE state and shows a wrench click; coolant gets the "ports_water"
        // caption in blue, feed and harvest their own captions in green.
        for (PortMode mode : new PortMode[] {PortMode.COOLANT, PortMode.FEED, PortMode.HARVEST}) {
            s.world().modifyBlock(p, st -> st.setValue(PortBlock.MODE, mode), false);
            s.overlay().showControls(at(p).add(0, 0, -.6), Pointing.RIGHT, 30).rightClick().withItem(AllItems.WRENCH.asStack());
            String key = mode == PortMode.COOLANT ? "ports_water" : mode == PortMode.FEED ? "ports_feed" : "ports_harvest";
            text(s, key, p, mode == PortMode.COOLANT ? PonderPalette.BLUE : PonderPalette.GREEN);
        }
        /// Switch the port to control-link mode and set its link frequencies.
        s.world().modifyBlock(p, st -> st.setValue(PortBlock.MODE, PortMode.CONTROL_LINK), false);
        // refreshMode runs after the state change and before frequencies, which does nothing when
        // the block entity has no LinkBehaviour.
        s.world().modifyBlockEntity(p, PortBlockEntity.class, PortBlockEntity::refreshMode);
        frequencies(s, p, Items.AMETHYST_SHARD, Items.ECHO_SHARD);
        text(s, "ports_links", p, PonderPalette.BLUE);
        // Status-link mode is set on the block state only, with no refreshMode call or new
        // frequencies.
        s.world().modifyBlock(p, st -> st.setValue(PortBlock.MODE, PortMode.STATUS_LINK), false);
        s.idle(25); text(s, "ports_rotate", p, PonderPalette.WHITE);
        finish(s);
    }

    /**
     * Shows the chamber with package logistics, redstone control links, status links, nixie
     * display output and, when present, a computer modem.
     */
    public static void factory(SceneBuilder b, SceneBuildingUtil u) {
        CreateSceneBuilder s = start(b, "factory", "Factory Logistics and Control");
        reveal(s, u);
        s.world().showSection(u.select().position(1, 1, 4).add(u.select().position(3, 1, 1)), Direction.DOWN); s.idle(18);
        text(s, "factory_packages", new BlockPos(1, 1, 4), PonderPalette.GREEN);

        /// The control link and the redstone link beside it share one frequency pair.
        BlockPos control = new BlockPos(5, 1, 2);
        frequencies(s, control, Items.AMETHYST_SHARD, Items.ECHO_SHARD);
        // The redstone link at (7,1,1) appears only after its frequencies are set, so it is first
        // seen already paired with the control port.
        frequencies(s, new BlockPos(7, 1, 1), Items.AMETHYST_SHARD, Items.ECHO_SHARD);
        s.world().showSection(u.select().position(7, 1, 1), Direction.DOWN);
        s.effects().indicateRedstone(control); text(s, "factory_control", control, PonderPalette.RED);
        s.rotateCameraY(150); s.idle(25);

        // The status port uses lapis lazuli first and echo shard last, a pair distinct from the
        // control pair.
        frequencies(s, new BlockPos(3, 1, 6), Items.LAPIS_LAZULI, Items.ECHO_SHARD);
        text(s, "factory_status", new BlockPos(3, 1, 6), PonderPalette.GREEN);
        // The camera turns back by the same 150 degrees it turned for the status view.
        s.rotateCameraY(-150); s.idle(25);

        /// Fill the nixie tubes as the display link would.
        s.world().showSection(u.select().position(5, 1, 1).add(u.select().fromTo(8, 1, 3, 8, 2, 5)), Direction.DOWN);
        s.world().flashDisplayLink(new BlockPos(5, 1, 1));
        // Writes the same text into three tubes at (8,2,3) to (8,2,5); CustomTextIndex is 0, 2 and
        // 4, copied from index because the lambda needs an effectively final value.
        for (int i = 0; i < 3; i++) {
            int index = i;
            s.world().modifyBlockEntityNBT(u.select().position(8, 2, 3 + i), NixieTubeBlockEntity.class, tag -> {
                // The value is a JSON text component, stored both as raw and as displayed text.
                String text = "{\"text\":\"65.0% \"}"; tag.putString("RawCustomText", text);
                tag.putString("CustomText", text); tag.putInt("CustomTextIndex", index * 2);
            });
        }
        text(s, "factory_display", new BlockPos(5, 1, 1), PonderPalette.BLUE);
        /// Only shown when CC: Tweaked is installed.
        if (block("computercraft:computer_normal") != Blocks.AIR) {
            // Hides a 3x2 part of the base plate at x 3 to 5, z 0 to 1, before the modem is placed
            // below the controller at (4,0,2).
            s.world().hideSection(u.select().fromTo(3, 0, 0, 5, 0, 1), Direction.NORTH); s.idle(15);
            s.world().setBlock(CONTROLLER.below(), block("computercraft:wired_modem_full").defaultBlockState(), false);
            s.world().showSection(u.select().position(CONTROLLER.below()), Direction.NORTH);
            s.overlay().showControls(at(CONTROLLER.below()).add(0, 0, -.5), Pointing.RIGHT, 45).withItem(item("computercraft:computer_normal"));
            text(s, "factory_cc", CONTROLLER.below(), PonderPalette.BLUE);
            text(s, "factory_cc_api", CONTROLLER, PonderPalette.BLUE);
        }
        // The pause caption comes after the optional computer part, so every run of the scene ends
        // with it.
        text(s, "factory_pause", control, PonderPalette.WHITE);
        finish(s);
    }

    /**
     * The class only holds static scene builders, so it is never instantiated.
     */
    private EchoPonderScenes() {
    }
}
