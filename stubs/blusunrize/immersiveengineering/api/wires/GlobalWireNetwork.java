/* Stand-in for Immersive Engineering's GlobalWireNetwork (IE is not served): a level's wire networks; adding a connection joins its two ends' networks. */
package blusunrize.immersiveengineering.api.wires;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.level.Level;

public class GlobalWireNetwork {
    private static final Map<Level, GlobalWireNetwork> BY_LEVEL = new WeakHashMap<>();
    private final Map<ConnectionPoint, LocalWireNetwork> locals = new HashMap<>();

    /**
     * Networks here live only in a static weak map keyed by level and are never saved, unlike the
     * real mod, whose wires persist with the world.
     */
    public static GlobalWireNetwork getNetwork(Level level) { return BY_LEVEL.computeIfAbsent(level, key -> new GlobalWireNetwork()); }

    public LocalWireNetwork getNullableLocalNet(ConnectionPoint point) { return locals.get(point); }

    public void addConnection(Connection connection) {
        LocalWireNetwork joined = locals.computeIfAbsent(connection.getEndA(), key -> new LocalWireNetwork());
        LocalWireNetwork other = locals.get(connection.getEndB());
        if (other != null && other != joined) {
            other.connections.forEach((point, list) -> { joined.connections.computeIfAbsent(point, key -> new ArrayList<>()).addAll(list); locals.put(point, joined); });
        }
        locals.put(connection.getEndB(), joined);
        joined.connections.computeIfAbsent(connection.getEndA(), key -> new ArrayList<>()).add(connection);
        if (!connection.getEndB().equals(connection.getEndA()))
            joined.connections.computeIfAbsent(connection.getEndB(), key -> new ArrayList<>()).add(connection);
    }
}
