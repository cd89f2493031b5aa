/*
 * Tracks one crystal growth cycle: start sets a work target, invest adds work while charging
 * water, and harvest clears a finished cycle. Water is billed in whole millibuckets. The overpaid
 * fraction carries over as cooling credit that offsets later work.
 */
package com.lorvivik.resonance.model;

public final class GrowthLedger {
    private long target, progress, coolingCredit;

    public long target() { return target; }
    public long progress() { return progress; }
    public long coolingCredit() { return coolingCredit; }
    public boolean active() { return target > 0L; }
    public boolean complete() { return active() && progress >= target; }

    public void start(long cost) {
        if (active() || cost < 1L) throw new IllegalStateException("Invalid growth cycle");
        target = cost;
        progress = 0L;
    }

    public int availableWork(int buffered, int pulseLimit, int waterMb, int feTo1Mb) {
        if (!active() || complete() || buffered <= 0 || pulseLimit <= 0 || feTo1Mb <= 0) return 0;
        // Work is bounded by the buffer, the pulse limit, the remaining target and what the water
        // plus credit can cool.
        long waterWork = (long) Math.max(0, waterMb) * feTo1Mb + coolingCredit;
        long usable = Math.min(Math.min(buffered, pulseLimit),
                Math.min(target - progress, waterWork));
        return (int) usable;
    }

    public int invest(int work, int feTo1Mb) {
        if (!active() || work < 0 || work > target - progress || feTo1Mb <= 0)
            throw new IllegalArgumentException("Invalid investment");
        long net = Math.max(0L, (long) work - coolingCredit);
        // Rounds up: work 250 with credit 30 at 100 FE per mB nets 220, charges 3 mB and leaves
        // credit 80.
        int water = (int) ((net + feTo1Mb - 1L) / feTo1Mb);
        coolingCredit += (long) water * feTo1Mb - work;
        progress += work;
        return water;
    }

    public void harvest() {
        if (!complete()) throw new IllegalStateException("Crystal is not complete");
        progress = 0L;
        target = 0L;
    }

    public void restore(long savedTarget, long savedProgress, long savedCredit) {
        target = Math.max(0L, Math.min(savedTarget, 1_000_000_000_000_000L));
        progress = Math.max(0L, Math.min(savedProgress, target));
        coolingCredit = Math.max(0L, Math.min(savedCredit, 999_999_999L));
    }
}
