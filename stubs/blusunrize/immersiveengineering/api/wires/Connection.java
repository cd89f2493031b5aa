/* Stand-in for Immersive Engineering's Connection (IE is not served): a wire between two connection points, or an internal link inside one block. */
package blusunrize.immersiveengineering.api.wires;

public class Connection {
    public final WireType type;
    private final ConnectionPoint endA, endB;
    private final boolean internal;

    public Connection(WireType type, ConnectionPoint endA, ConnectionPoint endB, boolean internal) {
        this.type = type;
        this.endA = endA;
        this.endB = endB;
        this.internal = internal;
    }

    public ConnectionPoint getEndA() { return endA; }
    public ConnectionPoint getEndB() { return endB; }
    public boolean isInternal() { return internal; }
}
