/* Stand-in for Create's DisplaySource (Create is not served): gives display links their lines; bound to block entity types. */
package com.simibubi.create.api.behaviour.display;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.entity.BlockEntityType;

public abstract class DisplaySource {
    public static final List<MutableComponent> EMPTY = List.of();
    public static final Bindings BY_BLOCK_ENTITY = new Bindings();

    public abstract List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats stats);
    /** How often, in ticks, a link asks this source again without a redstone pulse. */
    public int getPassiveRefreshTicks() { return 100; }

    public static final class Bindings {
        private final Map<BlockEntityType<?>, List<DisplaySource>> sources = new HashMap<>();

        public void add(BlockEntityType<?> type, DisplaySource source) { sources.computeIfAbsent(type, t -> new ArrayList<>()).add(source); }
        public List<DisplaySource> get(BlockEntityType<?> type) { return sources.getOrDefault(type, List.of()); }
    }
}
