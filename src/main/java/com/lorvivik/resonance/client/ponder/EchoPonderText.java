/*
 * Holds the English wording for the mod's Ponder lessons as one constant map from key to sentence.
 * EchoPonderPlugin registers it entry by entry as shared text. Keys carry a prefix per topic:
 * assembly, power and units, circuit, operate, purify and blend, ports, and factory. All figures
 * in the sentences, such as block counts, RPM, water and FE costs, are plain text. They do not
 * follow the game's settings if those change.
 */
package com.lorvivik.resonance.client.ponder;

import java.util.Map;

/**
 * Several sentences must agree with each other. assembly_counts' 13 coils equal two six-coil
 * towers plus one pedestal from assembly_columns. operate_water_cost's three cycles come from 3 ×
 * 5 = 15 buckets fitting in the 16-bucket tank. circuit_charge's half-second pulse matches the
 * 10-tick period of ConditioningPulseInstruction at 20 ticks per second.
 */
public final class EchoPonderText {
    /**
     * Map.ofEntries builds an unmodifiable map, so entries cannot be added or changed at runtime.
     * A repeated key, or a null key or value, throws while the class initializes, which would stop
     * any of this text from being registered. Iteration order is unspecified; this does no harm,
     * because each entry is registered independently by its key.
     */
    public static final Map<String, String> TEXT = Map.ofEntries(
            Map.entry("assembly_footprint", "Start with a 5 by 5 base. Face the controller toward your access aisle."),
            Map.entry("assembly_feet", "Two coils replace floor blocks at the rear. Both towers start here, inside the base."),
            Map.entry("assembly_columns", "Raise both rear towers to six coils tall. Add one separate coil as the crystal pedestal."),
            Map.entry("assembly_interior", "Leave the space above the pedestal empty. The chamber creates its own growing crystal."),
            Map.entry("assembly_windows", "Build three layers of glass between solid corner pillars. These windows reveal the coils and crystal."),
            Map.entry("assembly_roof", "Close the roof with casing around the two towers. The final coil heads must protrude above it."),
            Map.entry("assembly_ports", "Fit outward-facing water, feedstock and shard-output ports. Control and Status Links are optional."),
            Map.entry("assembly_counts", "Complete build: 13 coils, 36 glass, one controller, 54 casing and three service ports."),

            // Power units and circuit
            Map.entry("power_heads", "One Timing Controller and two Power Conditioners are mandatory. Raw HV cannot feed the coil heads directly."),
            Map.entry("power_banks", "Each head has its own energy bank. Both must supply half of every growth cycle."),
            Map.entry("power_ie", "Immersive Engineering: fit downward-facing HV Connectors and connect HV steel wire."),
            Map.entry("power_ca", "Crafts & Additions: use Large Connectors in Push mode with Electrum wire."),
            Map.entry("power_grid", "Power Grid: wire both Device Connector terminals above the timing inlet into a complete supply and return circuit."),
            Map.entry("power_grid_voltage", "Power Grid must measure at least 1,000 V across the timing inlet connector under load."),
            Map.entry("power_missing", "Install a supported HV system: Immersive Engineering, Crafts & Additions, or Create: Power Grid."),
            Map.entry("power_reject", "LV, MV, unwired connectors and ordinary direct FE cannot run the chamber."),
            Map.entry("power_cost", "Default cost: 500 million FE per new shard. The complete conditioning circuit must stay valid during growth."),
            Map.entry("units_timing", "Build a 2 wide, 1 tall, 2 deep Timing Controller. Its front-left block is the timing core."),
            Map.entry("units_terminals", "Copper pads receive power; both brass pads supply it. Goggles identify output A or B. Arrows show direction."),
            Map.entry("units_faces", "Default: inlet rear-left, A front-right, B rear-right. All native connectors mount on top."),
            Map.entry("units_wrench", "Wrench a terminal's side to change its role. Its partner swaps automatically, keeping one input and two outputs."),
            Map.entry("units_wrench_restore", "Wrench again to choose another role. Assignments are saved. This example now returns to the default layout."),
            Map.entry("units_base", "Each Power Conditioner is 3 wide, 3 tall and 2 deep. Center its core in the bottom front row."),
            Map.entry("units_caps", "Fill the entire middle layer with six Capacitor Banks. Copper cans store the incoming charge."),
            Map.entry("units_roof", "The rear roof corners default to copper input on the left, brass output on the right. Wrench either terminal to swap them."),
            Map.entry("units_complete", "Fill the remaining nine positions with Resonance Casing. Build a second identical conditioner."),
            Map.entry("units_auto", "No new rotational drive, consumables or tuning is needed. The cabinets operate automatically."),
            Map.entry("circuit_a", "Fit native HV connectors to timing A and conditioner input A. Connect them using your power mod's HV wire."),
            Map.entry("circuit_b", "Repeat for timing B and the second conditioner. C&A sources must Pull; inputs must Push. Wrenching addon terminals updates these modes."),
            Map.entry("circuit_heads", "Connect each conditioner output to the top of a different exposed chamber coil head."),
            Map.entry("circuit_gap", "Power Grid needs a supply and return for each link. Keep all four native circuits isolated; extra devices cannot bypass conditioning."),
            Map.entry("circuit_charge", "Incoming HV charges both capacitor banks equally. The timing cabinet releases their pulses together every half second."),
            Map.entry("circuit_pause", "Finish all four downstream links before charge flows. Check C&A Pull/Push modes if a conditioner stays empty. Cuts pause safely."),
            Map.entry("circuit_guide", "Right-click a cabinet for charge readings, connection status and its build diagram. Display Links and CC can monitor it."),
            Map.entry("power_inlet", "Install the supported native connector above the timing cabinet's upward-facing input terminal."),
            Map.entry("power_mandatory", "Before operating, complete the separate conditioning facility shown in the electrical Ponder lessons."),

            // Operation
            Map.entry("operate_cutaway", "Cutaway view: your actual chamber still needs its complete walls and roof."),
            Map.entry("operate_seed", "Insert one Echo Shard seed in the controller. The seed remains after every harvest."),
            Map.entry("operate_rotation", "Drive the controller's front shaft. At least 64 RPM is required; 256 RPM allows full throughput."),
            Map.entry("operate_water", "Pump water into a Cooling Water port. The visible bath follows the real tank level below the crystal."),
            Map.entry("operate_feed", "Supply pressed Refined Crystal Feedstock through a Feedstock Input port."),
            Map.entry("operate_growth", "With both HV banks charged, paid energy grows the crystal through four amethyst-style stages."),
            Map.entry("operate_time", "This demonstration is accelerated. Actual growth must pay the complete energy and cooling cost."),
            Map.entry("operate_harvest", "One new Echo Shard enters the output. Extract it through a Shard Output port; the seed stays inside."),
            Map.entry("operate_water_cost", "A cycle uses 5 buckets of water by default. The 16-bucket tank holds enough for three cycles."),

            // Materials and logistics
            Map.entry("purify_mill", "Mill one Amethyst Shard into two Amethyst Dust. Crushing also works."),
            Map.entry("purify_transfer", "Carry the dust to a washing station using belts, chutes or other item transport."),
            Map.entry("purify_water", "Blow an Encased Fan's airflow through water. Waterlogged iron bars hold the water in this compact example."),
            Map.entry("purify_wash", "Bulk washing turns each Amethyst Dust into one Purified Amethyst Dust."),
            Map.entry("purify_result", "Purified dust is a mixing ingredient. Raw dust cannot skip this washing step."),
            Map.entry("blend_inputs", "Mix one Purified Amethyst Dust, one sculk block and 250 mB of water in a Basin."),
            Map.entry("blend_mix", "A Mechanical Mixer produces four Unpressed Crystal Blend. No heat is required."),
            Map.entry("blend_transfer", "Move the unpressed blend to a Depot or belt below a Mechanical Press."),
            Map.entry("blend_press", "Press each blend into one Refined Crystal Feedstock. The press must have rotational power."),
            Map.entry("blend_final", "Only the pressed feedstock enters the chamber. One is consumed per new Echo Shard."),
            Map.entry("ports_front", "Right-click a port's patterned front with a Create wrench to change its mode."),
            Map.entry("ports_water", "Cooling Water mode accepts water from pipes or buckets. It cannot drain the chamber."),
            Map.entry("ports_feed", "Feedstock Input accepts only finished Refined Crystal Feedstock. It never exposes the seed slot."),
            Map.entry("ports_harvest", "Shard Output lets funnels, hoppers and other item transport extract completed shards."),
            Map.entry("ports_links", "The same block also offers Control Link and Status Link modes. Set both frequency items to use them."),
            Map.entry("ports_rotate", "Wrench another face to rotate the port. Sneak-wrench picks it up; empty-hand right-click opens the controller."),
            Map.entry("factory_packages", "A Packager's back can face a material port: deliver finished feedstock or package harvested shards."),
            Map.entry("factory_control", "A configured Control Link pauses growth while receiving a positive wireless signal."),
            Map.entry("factory_status", "Status Links transmit growth from 0 to 14, or 15 when shard output is available."),
            Map.entry("factory_display", "Attach a Display Link to a port, controller or exposed coil head to read growth, FE per tick, water and more."),
            Map.entry("factory_cc", "With CC: Tweaked, a wired modem below the controller leaves its front shaft clear for rotation."),
            Map.entry("factory_cc_api", "The resonance_chamber peripheral supplies controls, energy readings, diagnostics and harvest events."),
            Map.entry("factory_pause", "Redstone or wireless control pauses preserve paid progress. Full output also pauses production safely."));

    private EchoPonderText() {}
}
