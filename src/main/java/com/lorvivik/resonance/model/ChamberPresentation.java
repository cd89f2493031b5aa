/*
 * Static helpers mapping coolant and power figures to render values: a fill height capped at 0.84
 * and a hum volume.
 */
package com.lorvivik.resonance.model;

public final class ChamberPresentation {
    private ChamberPresentation() {}

    public static double coolantHeight(int amount, int capacity) {
        if (amount <= 0 || capacity <= 0) return 0.0;
        return 0.84 * Math.min(1.0, amount / (double) capacity);
    }

    public static float humTarget(boolean enabled, boolean formed, int stored, int work,
                                  int powerLimit, double volume) {
        if (!enabled || !formed || (stored <= 0 && work <= 0)
                || !Double.isFinite(volume) || volume <= 0.0) return 0.0f;
        // The square root lifts low progress: work 250 of limit 1000 gives 0.5, so gain 0.32 and,
        // at volume 1, hum 0.416.
        double progress = Math.sqrt(Math.min(1.0, Math.max(0, work) / (double) Math.max(1, powerLimit)));
        double gain = work > 0 ? 0.24 + 0.16 * progress : 0.075;
        double presence = Math.min(1.0, volume);
        return (float) (gain * 1.3 * presence);
    }
}
