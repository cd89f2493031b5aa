/*
 * Feeds Create display links four lines about a power structure: translated operating state,
 * charge against capacity, last pulse energy and paired pulse count. The source may be the
 * PowerBlockEntity itself or a terminal that reports its owner.
 */
package com.lorvivik.resonance.power;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class PowerDisplaySource extends DisplaySource {
    public static PowerBlockEntity resolve(DisplayLinkContext context) {
        BlockEntity source = context.getSourceBlockEntity();
        if (source instanceof PowerBlockEntity power) return power;
        // Returns null when the source is another block entity or a terminal has no owner;
        // provideText then returns EMPTY.
        return source instanceof TerminalBlockEntity terminal ? terminal.owner() : null;
    }

    @Override public List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats stats) {
        PowerBlockEntity power = resolve(context);
        if (power == null) return EMPTY;
        return List.of(Component.translatable(power.operatingState().key()),
                Component.literal(String.format(Locale.ROOT, "Charge: %,d / %,d FE", power.energy, power.capacity())),
                Component.literal(String.format(Locale.ROOT, "Last pulse: %,d FE", power.lastPulseFE)),
                Component.literal(String.format(Locale.ROOT, "Paired pulses: %,d", power.pulseCount)));
    }

    /**
     * The display text refreshes every 20 ticks.
     */
    public int getPassiveRefreshTicks() { return 20; }
}
