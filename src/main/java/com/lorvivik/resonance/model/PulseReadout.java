/*
 * Rolling window of per-tick work, sized to twice the pulse period within 20 to 400 ticks, giving
 * a running total and average. An ineligible tick, a window size change or a skipped tick clears
 * the history.
 */
package com.lorvivik.resonance.model;

public final class PulseReadout {
    private final int[] samples = new int[400];
    private int cursor, count, window;
    private long total, lastTick = Long.MIN_VALUE, lastWorkTick = Long.MIN_VALUE;

    public void clear() {
        window = count = cursor = 0;
        total = 0L;
        lastWorkTick = Long.MIN_VALUE;
        lastTick = Long.MIN_VALUE;
    }

    public void record(long time, int work, boolean eligible, int pulsePeriod) {
        if (!eligible) { clear(); return; }
        int desired = Math.max(20, Math.min(samples.length, pulsePeriod * 2));
        if (window != desired || (lastTick != Long.MIN_VALUE && time != lastTick + 1))
            clear();
        window = desired;
        work = Math.max(0, work);
        // Once the window is full, the oldest sample at the cursor is subtracted before it is
        // overwritten.
        if (count == window) total -= samples[cursor];
        else count++;
        samples[cursor] = work;
        total += work;
        cursor = (cursor + 1) % window;
        lastTick = time;
        if (work > 0) lastWorkTick = time;
    }

    public static boolean recent(long now, long sample, int period) {
        return sample != Long.MIN_VALUE && now >= sample && now - sample >= 0L
                && now - sample <= period * 2L;
    }

    public boolean betweenPulses(long now, long pulse, int period) {
        // True only when a sample was taken this tick or the last, and both the last work tick and
        // the given pulse are at most two periods old.
        return lastTick != Long.MIN_VALUE && now >= lastTick && now - lastTick <= 1
                && recent(now, lastWorkTick, period) && recent(now, pulse, period);
    }

    public long totalFE() { return total; }
    public int sampleTicks() { return count; }
    public double average() { return count == 0 ? 0.0 : total / (double) count; }
}
