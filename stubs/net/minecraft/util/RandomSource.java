/* Stand-in for Minecraft's RandomSource (the host game is not served), backed by java.util.Random. */
package net.minecraft.util;

import java.util.Random;

/**
 * This is a final class here, whereas the game's RandomSource is an interface with several
 * implementations.
 */
public final class RandomSource {
    private final Random random;

    private RandomSource(Random random) { this.random = random; }

    public static RandomSource create() { return new RandomSource(new Random()); }
    public static RandomSource create(long seed) { return new RandomSource(new Random(seed)); }

    public double nextDouble() { return random.nextDouble(); }
    public float nextFloat() { return random.nextFloat(); }
    public int nextInt(int bound) { return random.nextInt(bound); }
    public boolean nextBoolean() { return random.nextBoolean(); }
}
