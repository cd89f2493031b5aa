/*
 * Plays the game's and the loader's part, and no more: declares the loaded mods, builds the mod
 * bus, constructs the mod as NeoForge does, fires the registration and setup events in the
 * loader's order, then places a LARGE resonance chamber in a level, feeds it through its ports and
 * ticks it, printing what the mod reports.
 */
package example;

import com.lorvivik.resonance.CreateResonance;
import com.lorvivik.resonance.client.ResonanceClient;
import com.lorvivik.resonance.client.ponder.EchoPonderClient;
import com.lorvivik.resonance.content.ControllerBlockEntity;
import com.lorvivik.resonance.content.ResonanceContent;
import com.lorvivik.resonance.content.ResonanceStructure;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Everything here is static. boot changes the process-wide ModList and posts registration into the
 * shared built-in registries, and ModJobsTest only calls it while the controller is still unbound.
 */
public final class HostExample {
    /** Loads the mod as the loader would, with the given other mods declared loaded; gives the mod bus. */
    public static IEventBus boot(String... loaded) {
        // Clearing first means the mod list holds exactly the named ids plus this mod, so an
        // optional-mod check made during boot sees only what the caller named.
        ModList.get().clear();
        for (String id : loaded) ModList.get().add(new ModContainer(id));
        // The mod's own container goes in after the named ones and is kept so it can be handed to
        // the mod's constructor.
        ModContainer container = ModList.get().add(new ModContainer(declaredModId()));
        IEventBus modBus = BusBuilder.builder().build();
        // The mod is built before any event is posted, so the listeners it subscribes on modBus
        // are in place for every post below.
        new CreateResonance(modBus, container);
        // ResonanceClient is registered as a class, so its static handlers join the same bus.
        modBus.register(ResonanceClient.class);
        // Constructed only for what its constructor does; the instance is not kept.
        new EchoPonderClient();
        // One RegisterEvent per built-in registry, so a listener that filters by registry sees
        // each one once.
        BuiltInRegistries.REGISTRIES.forEach(registry -> modBus.post(new RegisterEvent(registry)));
        // Posted after every RegisterEvent, so a capability listener can use any entry registered
        // above.
        modBus.post(new RegisterCapabilitiesEvent());
        // post hands back the event. Work the mod enqueued during common setup runs only on the
        // next line; without that call, the queued work would never run.
        FMLCommonSetupEvent common = modBus.post(new FMLCommonSetupEvent());
        common.runEnqueuedWork();
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        // Client setup follows the same rule, with its queued work run inline.
        modBus.post(new FMLClientSetupEvent()).runEnqueuedWork();
        // Reloaded last, after client setup, so the index reflects whatever the mod and
        // EchoPonderClient registered by then. The ponder test reads PonderIndex.scenes from here.
        PonderIndex.reload();
        return modBus;
    }

    /** The mod id the loader finds in the mod's metadata file. */
    static String declaredModId() {
        try (var in = HostExample.class.getResourceAsStream("/META-INF/neoforge.mods.toml")) {
            // Takes the first quoted id that directly follows a [[mods]] header. Only whitespace,
            // including newlines, may come between them, so modId must be the first key under that
            // header. For example, a header line followed by modId = "abc_1" yields abc_1.
            // Uppercase letters, hyphens or a missing id give no match.
            var matcher = java.util.regex.Pattern.compile("\\[\\[mods]]\\s*modId\\s*=\\s*\"([a-z0-9_]+)\"").matcher(new String(in.readAllBytes()));
            // Fails instead of booting the mod under no id.
            if (!matcher.find()) throw new IllegalStateException("no modId in neoforge.mods.toml");
            return matcher.group(1);
        } catch (java.io.IOException e) {
            // Rethrown unchecked so callers need not handle IOException.
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Places every cell of a layout around a controller, from the mod's own cell list and states. */
    public static void build(Level level, BlockPos controller, Direction front, ResonanceStructure.Layout layout) {
        // Both the world position and the state come from ResonanceStructure for the same
        // controller, front and layout. The result is whatever that class counts as complete, and
        // the tests assert that check reports READY for it.
        for (ResonanceStructure.Cell cell : layout.cells())
            level.setBlockAndUpdate(ResonanceStructure.world(controller, front, cell), ResonanceStructure.stateFor(cell, front, layout));
    }

    public static void main(String[] args) {
        // Declares create and computercraft loaded, so the ComputerCraft peripheral capability is
        // registered from the start.
        boot("create", "computercraft");
        // Each count includes only entries in the mod's own namespace; see count.
        System.out.printf("registered: %d blocks, %d items, %d block entity types, %d menus, %d display sources%n",
            count(BuiltInRegistries.BLOCK), count(BuiltInRegistries.ITEM),
            count(BuiltInRegistries.BLOCK_ENTITY_TYPE), count(BuiltInRegistries.MENU),
            count(CreateBuiltInRegistries.DISPLAY_SOURCE));

        // false makes a server-side level; the client-view test builds one with true.
        Level level = new Level(false);
        BlockPos origin = new BlockPos(0, 64, 0);
        Direction front = Direction.NORTH;
        build(level, origin, front, ResonanceStructure.Layout.LARGE);
        // The cast relies on build having placed the controller's block entity at origin.
        ControllerBlockEntity controller = (ControllerBlockEntity) level.getBlockEntity(origin);
        // The speed is set directly on the controller because no shaft is attached.
        controller.setSpeed(128);
        // One tick before the first report, so the controller has evaluated the structure at least
        // once.
        level.tick();
        report(level, controller, 0);

        ResonanceStructure.Cell feed = ResonanceStructure.portCell(ResonanceStructure.Role.FEED);
        // A port is asked for its capability at its world position, on the side
        // ResonanceStructure.outward gives for that cell in this layout; the tests query ports the
        // same way.
        var items = level.getCapability(Capabilities.ItemHandler.BLOCK, ResonanceStructure.world(origin, front, feed),
            ResonanceStructure.outward(front, ResonanceStructure.Layout.LARGE, feed));
        // Slot 0 holds the seed shard, the feed port fills slot 1 and the output slot is 2, as
        // ModJobsTest checks.
        controller.inventory.setStackInSlot(0, new ItemStack(Items.ECHO_SHARD));
        // The 8 feedstock go in through the feed port, not straight into the inventory.
        items.insertItem(0, new ItemStack(ResonanceContent.FEEDSTOCK.get(), 8), false);
        ResonanceStructure.Cell coolant = ResonanceStructure.portCell(ResonanceStructure.Role.COOLANT);
        // EXECUTE commits the fill; SIMULATE would only report how much would be accepted.
        level.getCapability(Capabilities.FluidHandler.BLOCK, ResonanceStructure.world(origin, front, coolant),
                ResonanceStructure.outward(front, ResonanceStructure.Layout.LARGE, coolant))
            .fill(new FluidStack(Fluids.WATER, 4000), IFluidHandler.FluidAction.EXECUTE);
        for (int tick = 1; tick <= 40; tick++) {
            level.tick();
            // Over the 40 ticks, reports are printed at ticks 20 and 40.
            if (tick % 20 == 0) report(level, controller, tick);
        }
        // Removing the block above the controller breaks the chamber. The assembly test shows this
        // is the cell check reports, so report 41 prints "missing" with this position.
        level.setBlockAndUpdate(origin.above(), net.minecraft.world.level.block.Blocks.AIR.defaultBlockState());
        level.tick();
        report(level, controller, 41);
    }

    private static int count(net.minecraft.core.Registry<?> registry) {
        int n = 0;
        // Counts keys whose namespace equals the mod id; a registry with none gives 0.
        for (var key : registry.keySet()) if (key.getNamespace().equals(CreateResonance.ID)) n++;
        return n;
    }

    private static void report(Level level, ControllerBlockEntity controller, int tick) {
        // The missing position is added only while the chamber is not formed.
        System.out.printf("tick %d: %s%s%n", tick, controller.operatingState(),
            controller.isFormed() ? "" : " missing " + controller.missingWorldPosition());
        // Asks the controller's display source for its text as a display link at the controller's
        // position would, and prints each line indented.
        for (var line : ResonanceContent.DISPLAY.get().provideText(new DisplayLinkContext(level, controller.getBlockPos()), new DisplayTargetStats(5, 32)))
            System.out.println("  " + line.getString());
    }

}
