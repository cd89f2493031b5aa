/*
 * Single numeric display-link line reporting one metric of a power structure, chosen at
 * construction: stored charge, last pulse energy or pulse count.
 */
package com.lorvivik.resonance.power;

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.source.NumericSingleLineDisplaySource;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class PowerMetricSource extends NumericSingleLineDisplaySource {
    public enum Metric { CHARGE, PULSE, COUNT }
    private final Metric metric;
    public PowerMetricSource(Metric metric) { this.metric = metric; }

    @Override protected MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats) {
        PowerBlockEntity power = PowerDisplaySource.resolve(context);
        // Shows 0 when the link source resolves to no PowerBlockEntity.
        String value = power == null ? "0" : switch (metric) {
            case CHARGE -> Integer.toString(power.energy);
            case PULSE -> Integer.toString(power.lastPulseFE);
            case COUNT -> Long.toString(power.pulseCount);
        };
        return Component.literal(value);
    }

    /**
     * Allows a label beside the number; the value refreshes every 20 ticks, like the text source.
     */
    @Override protected boolean allowsLabeling(DisplayLinkContext context) { return true; }
    public int getPassiveRefreshTicks() { return 20; }
}
