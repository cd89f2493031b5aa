/* Stand-in for Immersive Engineering's LocalWireNetwork (IE is not served): the connection points joined by wires, and the connections at each. */
package blusunrize.immersiveengineering.api.wires;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalWireNetwork {
    final Map<ConnectionPoint, List<Connection>> connections = new LinkedHashMap<>();

    public Set<ConnectionPoint> getConnectionPoints() { return connections.keySet(); }
    public Collection<Connection> getConnections(ConnectionPoint point) { return connections.getOrDefault(point, List.of()); }
}
