/*
 * Animation state for a charging block, advanced once per game tick and read with a partial tick
 * for smooth frames. Each tick saves the previous values. It then eases activity toward on or off
 * and load toward pulse progress, and advances a cosine phase. The readers interpolate between
 * previous and current values to derive activity, pulse, intensity and a packed light value.
 */
package com.lorvivik.resonance.model;

public final class ChargeVisuals {
    private static final double TAU = Math.PI * 2.0;
    /**
     * Long.MIN_VALUE means no tick has been seen yet.
     */
    private long lastTick = Long.MIN_VALUE;
    private float activity, previousActivity, load, previousLoad;
    private double phase, previousPhase;

    public void tick(long gameTime, boolean active, double pulseProgress, int cycleInterval) {
        // A repeated tick is ignored. A gap or a backwards jump resets activity and load, so the
        // glow restarts from dark instead of easing across the gap; phase is not reset.
        if (gameTime == lastTick) return;
        if (lastTick != Long.MIN_VALUE && (gameTime < lastTick || gameTime - lastTick > 1)) {
            previousActivity = activity = previousLoad = load = 0.0f;
        }
        lastTick = gameTime;
        previousActivity = activity;
        previousLoad = load;
        previousPhase = phase;
        activity += ((active ? 1.0f : 0.0f) - activity) * 0.12f;
        float target = Double.isFinite(pulseProgress)
                ? (float) Math.max(0.0, Math.min(1.0, pulseProgress)) : 0.0f;
        load += (target - load) * 0.08f;
        // The period is twice the cycle interval, kept within 60 to 400 ticks: interval 50 gives
        // period 100, so one full pulse every 100 ticks.
        double period = Math.max(60L, Math.min(400L, Math.max(1, cycleInterval) * 2L));
        phase += TAU / period;
        if (phase >= TAU) {
            phase -= TAU;
            // Shifting previousPhase by the same amount keeps interpolation from sweeping
            // backwards across the wrap.
            previousPhase -= TAU;
        }
    }

    public float activity(float partialTick) {
        return lerp(previousActivity, activity, partialTick);
    }

    public float pulse(float partialTick) {
        double interpolated = previousPhase
                + (phase - previousPhase) * clamp(partialTick);
        return (float) (0.5 - 0.5 * Math.cos(interpolated));
    }

    public float intensity(float partialTick) {
        float charge = lerp(previousLoad, load, partialTick);
        return activity(partialTick)
                * (0.52f + 0.08f * (float) Math.sqrt(charge)
                + 0.06f * pulse(partialTick));
    }

    /** Preserves block light and adds a bounded, high-brightness aura. */
    public int crystalLight(int packed, float partialTick, boolean reverse) {
        int base = packed & 0xFFFF;
        float value = activity(partialTick);
        float wave = reverse ? pulse(partialTick) : 0.0f;
        // Emitted light is 96 at rest and 176 at full activity, plus up to 8 more from the pulse
        // when reverse is set. The higher of this and the existing low 16 bits wins, and the high
        // half is kept.
        int emitted = Math.round(96.0f + value * (80.0f + 8.0f * wave));
        return (packed & 0xFFFF0000) | Math.max(base, emitted);
    }

    private static float lerp(float from, float to, float partialTick) {
        return from + (to - from) * clamp(partialTick);
    }

    private static float clamp(float value) {
        return Float.isFinite(value) ? Math.max(0.0f, Math.min(1.0f, value)) : 0.0f;
    }
}
