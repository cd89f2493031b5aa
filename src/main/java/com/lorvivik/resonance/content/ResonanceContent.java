/*
 * Declares the create_resonance blocks, items, block entity types, menus, creative tab, Create
 * display sources and sound as deferred holders, and connects them to the game in two steps.
 * Static initialisation only queues suppliers in seven deferred registers. register attaches those
 * registers to a mod event bus, and only after that do the holders resolve. The block helper pairs
 * each block with a block item of the same id, and the block entity suppliers look blocks up
 * through their holders, so those suppliers only work once the block registry is filled.
 * capabilities then exposes energy, fluid and item handlers from the registered block entities,
 * choosing by side and by port role.
 */
package com.lorvivik.resonance.content;

import com.lorvivik.resonance.compat.hv.NativeGridFactory;
import com.lorvivik.resonance.menu.PowerMenu;
import com.lorvivik.resonance.menu.ResonanceMenu;
import com.lorvivik.resonance.power.PowerBlock;
import com.lorvivik.resonance.power.PowerBlockEntity;
import com.lorvivik.resonance.power.PowerDisplaySource;
import com.lorvivik.resonance.power.PowerMetricSource;
import com.lorvivik.resonance.power.PowerPartBlock;
import com.lorvivik.resonance.power.PowerStructure;
import com.lorvivik.resonance.power.PulseConduitBlock;
import com.lorvivik.resonance.power.PulseWireItem;
import com.lorvivik.resonance.power.TerminalBlock;
import com.lorvivik.resonance.power.TerminalBlockEntity;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ResonanceContent {
    /**
     * All seven registers share one namespace, so each id below becomes create_resonance:<id>. An
     * id may repeat across registers, as resonance_coil does for a block and a block entity type,
     * because each register targets its own registry.
     */
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("create_resonance");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("create_resonance");
    private static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "create_resonance");
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "create_resonance");
    private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "create_resonance");
    /**
     * This register targets Create's own display source registry rather than a vanilla one.
     */
    private static final DeferredRegister<DisplaySource> DISPLAYS = DeferredRegister.create(CreateBuiltInRegistries.DISPLAY_SOURCE, "create_resonance");
    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, "create_resonance");

    /**
     * A variable range event lets its hearing distance scale with the volume it is played at.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> HUM = SOUNDS.register("resonance_hum", () ->
            SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("create_resonance", "resonance_hum")));
    public static final DeferredBlock<Block> CASING = block("resonance_casing", () -> new Block(metal()));
    /**
     * noOcclusion keeps neighbouring faces rendered through the glass, and the always-false spawn
     * predicate stops mobs from spawning on it.
     */
    public static final DeferredBlock<Block> GLASS = block("resonance_glass", () -> new TransparentBlock(BlockBehaviour.Properties.of().strength(2F).sound(SoundType.GLASS).noOcclusion().isValidSpawn((state, getter, pos, type) -> false)));
    /**
     * The coil is built by NativeGridFactory instead of by a direct constructor, and it gives a
     * constant light level of 5.
     */
    public static final DeferredBlock<CoilBlock> COIL = block("resonance_coil", () -> NativeGridFactory.coilBlock(metal().noOcclusion().lightLevel(s -> 5)));
    /**
     * Light follows the ACTIVE state property, 9 while active and 2 otherwise, so that property
     * must be in ControllerBlock's state definition or getValue throws.
     */
    public static final DeferredBlock<ControllerBlock> CONTROLLER = block("resonance_controller", () -> new ControllerBlock(metal().lightLevel(s -> s.getValue(ControllerBlock.ACTIVE) ? 9 : 2)));
    /**
     * The role ports are all the same PortBlock class and differ only in the role passed to port.
     */
    public static final DeferredBlock<PortBlock> ENERGY_PORT = port("energy_port", ResonanceStructure.Role.ENERGY);
    public static final DeferredBlock<PortBlock> COOLANT_PORT = port("coolant_port", ResonanceStructure.Role.COOLANT);
    public static final DeferredBlock<PortBlock> FEED_PORT = port("feedstock_port", ResonanceStructure.Role.FEED);
    public static final DeferredBlock<PortBlock> OUTPUT_PORT = port("harvest_port", ResonanceStructure.Role.OUTPUT);
    /**
     * The generic resonance_port is built with the FEED role, the same as feedstock_port.
     */
    public static final DeferredBlock<PortBlock> PORT = port("resonance_port", ResonanceStructure.Role.FEED);
    /**
     * PushReaction.BLOCK stops pistons from moving the crystal, and its light rises from 5 to 8
     * when the CHARGED property is set.
     */
    public static final DeferredBlock<EchoCrystalBlock> CRYSTAL = block("echo_crystal", () -> new EchoCrystalBlock(BlockBehaviour.Properties.of().strength(1.5F).sound(SoundType.AMETHYST_CLUSTER).noOcclusion().pushReaction(PushReaction.BLOCK).lightLevel(s -> s.getValue(EchoCrystalBlock.CHARGED) ? 8 : 5)));

    /**
     * These are plain items with default properties and no block behind them.
     */
    public static final DeferredItem<Item> AMETHYST_DUST = ITEMS.registerSimpleItem("amethyst_dust");
    public static final DeferredItem<Item> PURIFIED_DUST = ITEMS.registerSimpleItem("purified_amethyst_dust");
    public static final DeferredItem<Item> UNPRESSED_FEEDSTOCK = ITEMS.registerSimpleItem("unpressed_crystal_feedstock");
    public static final DeferredItem<Item> FEEDSTOCK = ITEMS.registerSimpleItem("crystal_feedstock");

    public static final DeferredBlock<PowerBlock> TIMING = block("hv_timing_controller", () -> new PowerBlock(metal(), PowerStructure.Kind.TIMING));
    public static final DeferredBlock<PowerBlock> CONDITIONER = block("hv_power_conditioner", () -> new PowerBlock(metal(), PowerStructure.Kind.CONDITIONER));
    public static final DeferredBlock<PowerPartBlock> CAPACITOR = block("capacitor_bank", () -> new PowerPartBlock(metal().noOcclusion()));
    public static final DeferredBlock<TerminalBlock> HV_TERMINAL = block("hv_terminal", () -> NativeGridFactory.terminalBlock(metal().noOcclusion()));
    /**
     * The wire is registered straight in ITEMS because it has no block, so it does not go through
     * the block helper.
     */
    public static final DeferredItem<PulseWireItem> PULSE_WIRE = ITEMS.register("pulse_wire", () -> new PulseWireItem(new Item.Properties()));
    public static final DeferredBlock<PulseConduitBlock> PULSE_CONDUIT = block("pulse_conduit", () -> new PulseConduitBlock(metal().noOcclusion()));

    /**
     * The timing controller and the conditioner share one block entity type. Calling get() inside
     * the supplier works because block entity types register after blocks. build(null) registers
     * no data fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PowerBlockEntity>> POWER_ENTITY = ENTITIES.register("hv_power_unit", () -> BlockEntityType.Builder.of(PowerBlockEntity::new, TIMING.get(), CONDITIONER.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TerminalBlockEntity>> TERMINAL_ENTITY = ENTITIES.register("hv_terminal", () -> BlockEntityType.Builder.of(NativeGridFactory::terminal, HV_TERMINAL.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CoilBlockEntity>> COIL_ENTITY = ENTITIES.register("resonance_coil", () -> BlockEntityType.Builder.of(NativeGridFactory::coil, COIL.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ControllerBlockEntity>> CONTROLLER_ENTITY = ENTITIES.register("resonance_controller", () -> BlockEntityType.Builder.of(ControllerBlockEntity::new, CONTROLLER.get()).build(null));
    /**
     * A single entity type serves all five port blocks, and the role read in capabilities decides
     * what each one exposes.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PortBlockEntity>> PORT_ENTITY = ENTITIES.register("resonance_port", () -> BlockEntityType.Builder.of(PortBlockEntity::new, ENERGY_PORT.get(), COOLANT_PORT.get(), FEED_PORT.get(), OUTPUT_PORT.get(), PORT.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EchoCrystalBlockEntity>> CRYSTAL_ENTITY = ENTITIES.register("echo_crystal", () -> BlockEntityType.Builder.of(EchoCrystalBlockEntity::new, CRYSTAL.get()).build(null));
    /**
     * Both menus use DEFAULT_FLAGS, so no feature flag has to be enabled for them.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<ResonanceMenu>> MENU = MENUS.register("resonance_chamber", () -> new MenuType<>(ResonanceMenu::new, FeatureFlags.DEFAULT_FLAGS));
    public static final DeferredHolder<MenuType<?>, MenuType<PowerMenu>> POWER_MENU = MENUS.register("hv_power_unit", () -> new MenuType<>(PowerMenu::new, FeatureFlags.DEFAULT_FLAGS));
    public static final DeferredHolder<DisplaySource, ResonanceDisplaySource> DISPLAY = DISPLAYS.register("resonance_chamber", ResonanceDisplaySource::new);
    public static final DeferredHolder<DisplaySource, PowerDisplaySource> POWER_DISPLAY = DISPLAYS.register("hv_conditioning", PowerDisplaySource::new);
    /**
     * One display source is registered for each Metric constant while the class initialises, with
     * the id taken from the lowercased constant name. Renaming a constant changes its registry id.
     */
    public static final List<DeferredHolder<DisplaySource, PowerMetricSource>> POWER_METRICS = Arrays.stream(PowerMetricSource.Metric.values()).map(m -> DISPLAYS.register("conditioning_" + m.name().toLowerCase(Locale.ROOT), () -> new PowerMetricSource(m))).toList();
    /**
     * Locale.ROOT keeps the lowercasing independent of the system locale, e.g. WATER always
     * becomes resonance_water.
     */
    public static final List<DeferredHolder<DisplaySource, ResonanceMetricSource>> METRICS = Arrays.stream(ResonanceMetricSource.Metric.values()).map(m -> DISPLAYS.register("resonance_" + m.name().toLowerCase(Locale.ROOT), () -> new ResonanceMetricSource(m))).toList();

    /**
     * The icon supplier is lazy, so the crystal item is only looked up when the tab is drawn.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = TABS.register("resonance", () ->
            CreativeModeTab.builder().title(Component.translatable("itemGroup.create_resonance"))
                    .icon(() -> new ItemStack(CRYSTAL.get()))
                    .displayItems((parameters, output) -> {
                        // The order of the accept calls is the order of the tab. Of the port
                        // blocks only the generic PORT is listed, and the pulse wire and pulse
                        // conduit are not listed.
                        output.accept(CASING.get());
                        output.accept(GLASS.get());
                        output.accept(COIL.get());
                        output.accept(CONTROLLER.get());
                        output.accept(PORT.get());
                        output.accept(TIMING.get());
                        output.accept(CONDITIONER.get());
                        output.accept(CAPACITOR.get());
                        output.accept(HV_TERMINAL.get());
                        output.accept(CRYSTAL.get());
                        output.accept(AMETHYST_DUST.get());
                        output.accept(PURIFIED_DUST.get());
                        output.accept(UNPRESSED_FEEDSTOCK.get());
                        output.accept(FEEDSTOCK.get());
                    }).build());

    /**
     * Each call returns a new Properties, so a chained tweak such as noOcclusion or lightLevel on
     * one block does not leak into another. The values give hardness 4, blast resistance 8, and
     * drops only with the correct tool.
     */
    private static BlockBehaviour.Properties metal() {
        return BlockBehaviour.Properties.of().strength(4F, 8F).sound(SoundType.COPPER).requiresCorrectToolForDrops();
    }

    /**
     * The item supplier calls block.get() lazily, so the item can only be built after the block is
     * registered. The block holder is returned for the caller to keep.
     */
    private static <T extends Block> DeferredBlock<T> block(String id, Supplier<T> supplier) {
        var block = BLOCKS.register(id, supplier);
        ITEMS.register(id, () -> new BlockItem(block.get(), new Item.Properties()));
        return block;
    }

    private static DeferredBlock<PortBlock> port(String id, ResonanceStructure.Role role) {
        return block(id, () -> new PortBlock(metal(), role));
    }

    /**
     * This must receive the mod event bus. Until it does, none of the holders above are bound, and
     * calling get() on them throws.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        MENUS.register(bus);
        TABS.register(bus);
        DISPLAYS.register(bus);
        SOUNDS.register(bus);
    }

    /**
     * A provider that returns null means the block has no such capability on that side.
     */
    public static void capabilities(RegisterCapabilitiesEvent event) {
        // Terminals expose their energy buffer only on the sides their own accessible check
        // allows.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, TERMINAL_ENTITY.get(), (e, side) -> e.accessible(side) ? e.energy : null);
        // A coil exposes energy only on its top face and only while controller() is non-null. For
        // example, a query from NORTH always gets null.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, COIL_ENTITY.get(), (e, side) -> side == Direction.UP && e.controller() != null ? e.energy : null);
        // Only ports in the COOLANT role offer a fluid handler, and only on sides that accessible
        // allows.
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, PORT_ENTITY.get(), (e, side) -> e.role() == ResonanceStructure.Role.COOLANT && e.accessible(side) ? e.fluid : null);
        // Item handlers go to FEED and OUTPUT ports. An ENERGY-role port gets neither fluids nor
        // items from these registrations.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, PORT_ENTITY.get(), (e, side) -> (e.role() == ResonanceStructure.Role.FEED || e.role() == ResonanceStructure.Role.OUTPUT) && e.accessible(side) ? e.items : null);
    }

    /**
     * The private constructor keeps this class a holder of statics that is never instantiated.
     */
    private ResonanceContent() {
    }
}
