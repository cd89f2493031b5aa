/*
 * Feeds a Create display link with a five-line status readout of a resonance chamber controller.
 * The link may point at the controller itself, a port or a coil. resolve is also used by
 * ResonanceMetricSource, so both sources accept the same linked blocks.
 */
package com.lorvivik.resonance.content;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class ResonanceDisplaySource extends DisplaySource {
    /**
     * A controller is used as it is, a port is asked for controller(false), and a coil for
     * controller(). Any other block entity gives null.
     */
    public static ControllerBlockEntity resolve(DisplayLinkContext context) {
        BlockEntity source = context.getSourceBlockEntity();
        return source instanceof ControllerBlockEntity be ? be
                : source instanceof PortBlockEntity port ? port.controller(false)
                : source instanceof CoilBlockEntity coil ? coil.controller() : null;
    }

    @Override
    public List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats target) {
        ControllerBlockEntity be = resolve(context);
        // With no controller found, EMPTY leaves the display blank.
        if (be == null) return EMPTY;
        // Progress is a percentage of the growth target, e.g. progress 30 of target 120 gives
        // 25.0. While growth is inactive it reads 0.
        double progress = be.growth.active() ? 100.0D * be.growth.progress() / be.growth.target() : 0.0D;
        // A negative ETA shows as "--" instead of a number.
        String eta = be.etaSeconds() >= 0L ? be.etaSeconds() + " s" : "--";
        return List.of(
                Component.translatable(be.operatingState().key()),
                Component.literal(String.format(Locale.ROOT, "Growth: %.1f%%", progress)),
                Component.literal(String.format(Locale.ROOT, "Power: %,.1f FE/t avg", be.averageEnergyPerTick())),
                Component.literal(String.format(Locale.ROOT, "Water: %,d mB", be.water.getFluidAmount())),
                Component.literal("Remaining: " + eta)
        );
    }

    @Override
    public int getPassiveRefreshTicks() {
        // 20 ticks is about once a second at the normal tick rate.
        return 20;
    }
}
