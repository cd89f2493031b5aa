/* Stand-in for Ponder's TickingInstruction (Ponder is not served): a lesson step that runs for a number of ticks. */
package net.createmod.ponder.foundation.instruction;

import net.createmod.ponder.foundation.PonderScene;

public abstract class TickingInstruction {
    protected final int totalTicks;
    protected int remainingTicks;
    private final boolean blocking;

    protected TickingInstruction(boolean blocking, int ticks) {
        this.blocking = blocking;
        this.totalTicks = ticks;
        this.remainingTicks = ticks;
    }

    public void tick(PonderScene scene) { if (remainingTicks > 0) remainingTicks--; }

    public boolean isComplete() { return remainingTicks <= 0; }

    public boolean isBlocking() { return blocking; }
}
