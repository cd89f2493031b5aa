/* Stand-in for Catnip's Couple (Create's library is not served): two values of one type. */
package net.createmod.catnip.data;

public record Couple<T>(T first, T second) {
    public static <T> Couple<T> create(T first, T second) { return new Couple<>(first, second); }
    public T getFirst() { return first; }
    public T getSecond() { return second; }
    public T get(boolean first) { return first ? this.first : second; }
}
