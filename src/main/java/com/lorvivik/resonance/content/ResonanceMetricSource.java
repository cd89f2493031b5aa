/*
 * Supplies one controller figure, chosen by a Metric, as a single numeric line to a Create display
 * link. One instance is registered for each Metric constant, and the controller is found with
 * ResonanceDisplaySource.resolve.
 */
package com.lorvivik.resonance.content;

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.source.NumericSingleLineDisplaySource;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class ResonanceMetricSource extends NumericSingleLineDisplaySource {
    /**
     * Each constant becomes its own display source id when the sources are registered.
     */
    public enum Metric {GROWTH, POWER, WATER, OUTPUT, PRODUCED, ETA}

    private final Metric metric;

    public ResonanceMetricSource(Metric metric) {
        this.metric = metric;
    }

    @Override
    protected MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats target) {
        ControllerBlockEntity be = ResonanceDisplaySource.resolve(context);
        // With no controller found, the line reads 0 instead of staying blank.
        if (be == null) return Component.literal("0");
        String value = switch (metric) {
            case GROWTH ->
                    String.format(Locale.ROOT, "%.1f", be.growth.active() ? 100.0D * be.growth.progress() / be.growth.target() : 0.0D);
            case POWER -> String.format(Locale.ROOT, "%.1f", be.averageEnergyPerTick());
            case WATER -> Integer.toString(be.water.getFluidAmount());
            // OUTPUT counts only the stack in inventory slot 2.
            case OUTPUT -> Integer.toString(be.inventory.getStackInSlot(2).getCount());
            case PRODUCED -> Long.toString(be.totalProduced);
            // A negative ETA is clamped to 0 here, whereas the multi-line source shows "--" for
            // it.
            case ETA -> Long.toString(Math.max(0L, be.etaSeconds()));
        };
        return Component.literal(value);
    }

    @Override
    protected boolean allowsLabeling(DisplayLinkContext context) {
        // Returning true lets a label be placed before the number on the display.
        return true;
    }

    @Override
    public int getPassiveRefreshTicks() {
        return 20;
    }
}
