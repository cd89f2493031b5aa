/* Stand-in for Create's NumericSingleLineDisplaySource (Create is not served): a source of one line. */
package com.simibubi.create.content.redstone.displayLink.source;

import java.util.List;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import net.minecraft.network.chat.MutableComponent;

public abstract class NumericSingleLineDisplaySource extends DisplaySource {
    protected abstract MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats);
    protected abstract boolean allowsLabeling(DisplayLinkContext context);

    /**
     * allowsLabeling is never consulted here, so no label is put before the line, unlike Create,
     * which can prefix a configured one.
     */
    @Override public List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats stats) {
        MutableComponent line = provideLine(context, stats);
        return line == null ? EMPTY : List.of(line);
    }
}
