/*
 * Energy split into two lanes, left (side 0) and right (side 1), whose capacities halve a shared
 * total, with the odd unit going left. Spending draws from both lanes in balanced pairs. The
 * lowest bit of the salt picks which lane pays any odd unit.
 */
package com.lorvivik.resonance.model;

public final class DualCoilBuffer {
    private int left, right;

    public int stored(int side) { return side == 0 ? left : right; }
    public int total() { return left + right; }
    public static int capacity(int side, int totalCapacity) {
        // Capacity 7 gives left 4 and right 3.
        return side == 0 ? totalCapacity / 2 + totalCapacity % 2 : totalCapacity / 2;
    }

    public void restore(int savedLeft, int savedRight, int totalCapacity) {
        left = Math.max(0, Math.min(savedLeft, capacity(0, totalCapacity)));
        right = Math.max(0, Math.min(savedRight, capacity(1, totalCapacity)));
    }

    /** Reconstructs balanced lanes from pre-existing scalar storage. */
    public void restoreTotal(int stored, long salt, int totalCapacity) {
        stored = Math.max(0, Math.min(stored, totalCapacity));
        int l = stored / 2;
        int r = stored - l;
        // With an even salt, or when right would overflow, the odd unit moves to left: stored 5
        // gives left 2 and right 3 for an odd salt, otherwise left 3 and right 2.
        if ((salt & 1L) == 0L || r > capacity(1, totalCapacity)) {
            l = stored - l;
            r = stored - l;
        }
        restore(l, r, totalCapacity);
    }

    public int receive(int side, int request, int totalCapacity, boolean simulate) {
        if (side < 0 || side > 1 || request <= 0) return 0;
        // Accepts only up to the side's free room; with simulate set it reports the amount without
        // storing it.
        int accepted = Math.max(0,
                Math.min(request, capacity(side, totalCapacity) - stored(side)));
        if (!simulate) { if (side == 0) left += accepted; else right += accepted; }
        return accepted;
    }

    /**
     * Pulses can only spend symmetric pairs. One extra unit is reported only
     * when it is the unit spent according to the block's payment parity.
     */
    public int available(long salt) {
        int pairs = Math.min(left, right);
        // Left 5 and right 3 give 3 pairs; an even salt adds left's surplus unit for 7, an odd
        // salt adds nothing for 6.
        int parityUnit = (salt & 1L) == 0L ? left > right ? 1 : 0
                : right > left ? 1 : 0;
        return pairs * 2 + parityUnit;
    }

    public void consume(int fe, long salt) {
        int available = available(salt);
        if (fe < 0 || fe > available)
            throw new IllegalArgumentException("Unbalanced coil payment");
        // An odd payment takes its extra unit from left when the salt is even, else from right,
        // matching what available reported.
        int l = fe / 2 + (fe % 2 != 0 && (salt & 1L) == 0L ? 1 : 0);
        left -= l;
        right -= fe - l;
    }
}
