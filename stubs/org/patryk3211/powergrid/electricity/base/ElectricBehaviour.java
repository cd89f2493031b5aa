/* Stand-in for Power Grid's ElectricBehaviour (the mod is not served): a block entity's circuit terminals and the wires hung on them. */
package org.patryk3211.powergrid.electricity.base;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.patryk3211.powergrid.electricity.sim.node.ElectricNode;
import org.patryk3211.powergrid.electricity.wire.BaseWireEntity;
import org.patryk3211.powergrid.electricity.wire.BlockWireEndpoint;

public class ElectricBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<ElectricBehaviour> TYPE = new BehaviourType<>("electric");
    private final Map<BlockWireEndpoint, Set<BaseWireEntity>> connections = new LinkedHashMap<>();
    private IElectricEntity.CircuitBuilder circuit;

    public ElectricBehaviour(SmartBlockEntity blockEntity) { super(blockEntity); }

    @Override public BehaviourType<?> getType() { return TYPE; }
    @Override public void initialize() { if (circuit == null) rebuildCircuit(false); }

    /** Asks the entity for its elements again; the new terminal nodes replace the old ones. */
    public void rebuildCircuit(boolean notify) {
        circuit = new IElectricEntity.CircuitBuilder();
        ((IElectricEntity) blockEntity).buildCircuit(circuit);
    }

    private List<ElectricNode> terminals() {
        if (circuit == null) rebuildCircuit(false);
        return circuit.terminals;
    }

    public boolean hasTerminal(int index) { return index >= 0 && index < terminals().size(); }
    public ElectricNode getTerminal(int index) { return terminals().get(index); }
    /** Terminal nodes that wires can reach from outside the block. */
    public List<ElectricNode> getExternalNodes() { return terminals(); }
    public Map<BlockWireEndpoint, Set<BaseWireEntity>> getConnections() { return connections; }

    public void addWire(BlockWireEndpoint endpoint, BaseWireEntity wire) { connections.computeIfAbsent(endpoint, key -> new LinkedHashSet<>()).add(wire); }
}
