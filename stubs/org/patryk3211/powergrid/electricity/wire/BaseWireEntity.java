/* Stand-in for Power Grid's BaseWireEntity (the mod is not served): a wire hung between two block terminals, listed on both blocks. */
package org.patryk3211.powergrid.electricity.wire;

import net.minecraft.world.level.Level;

import org.patryk3211.powergrid.electricity.base.ElectricBehaviour;

public class BaseWireEntity {
    private final BlockWireEndpoint endpoint1, endpoint2;
    private boolean removed;

    public BaseWireEntity(Level level, BlockWireEndpoint endpoint1, BlockWireEndpoint endpoint2) {
        this.endpoint1 = endpoint1;
        this.endpoint2 = endpoint2;
        for (BlockWireEndpoint end : new BlockWireEndpoint[] {endpoint1, endpoint2}) {
            ElectricBehaviour behaviour = ElectricBehaviour.get(level, end.getPos(), ElectricBehaviour.TYPE);
            if (behaviour != null) behaviour.addWire(end, this);
        }
    }

    public BlockWireEndpoint getEndpoint1() { return endpoint1; }
    public BlockWireEndpoint getEndpoint2() { return endpoint2; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }
}
