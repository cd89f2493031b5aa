/* Stand-in for Ponder's PonderScene (Ponder is not served): one lesson's level and running steps; nothing is drawn. */
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.List;

import net.createmod.ponder.api.level.PonderLevel;
import net.createmod.ponder.foundation.instruction.TickingInstruction;

public class PonderScene {
    private final PonderLevel world = new PonderLevel();
    private final WorldSectionElement baseSection = new WorldSectionElement();
    private final List<TickingInstruction> running = new ArrayList<>();
    public String id, title;
    public boolean finished;
    public int ticks;

    public void start(TickingInstruction instruction) { running.add(instruction); }

    public PonderLevel getWorld() { return world; }

    public WorldSectionElement getBaseWorldSection() { return baseSection; }

    /** Advances the lesson by ticks: the level ticks and every running step ticks until complete. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            ticks++;
            world.tick();
            for (TickingInstruction instruction : List.copyOf(running)) {
                instruction.tick(this);
                if (instruction.isComplete()) running.remove(instruction);
            }
        }
    }

    public static class WorldSectionElement {
        public int redraws;

        public void queueRedraw() { redraws++; }
    }
}
