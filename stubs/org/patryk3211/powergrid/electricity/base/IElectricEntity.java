/* Stand-in for Power Grid's IElectricEntity (the mod is not served): a block entity that adds its elements to the circuit. */
package org.patryk3211.powergrid.electricity.base;

import java.util.ArrayList;
import java.util.List;

import org.patryk3211.powergrid.electricity.sim.ElectricWire;
import org.patryk3211.powergrid.electricity.sim.node.ElectricNode;

public interface IElectricEntity {
    void buildCircuit(CircuitBuilder builder);

    /** Collects the terminal nodes and elements one entity declares. */
    class CircuitBuilder {
        final List<ElectricNode> terminals = new ArrayList<>();
        final List<Object> elements = new ArrayList<>();

        public void setTerminalCount(int count) {
            while (terminals.size() < count) terminals.add(new ElectricNode());
            while (terminals.size() > count) terminals.removeLast();
        }

        public ElectricNode terminalNode(int index) { return terminals.get(index); }
        public void add(Object element) { elements.add(element); }

        public ElectricWire connect(float resistance, ElectricNode node1, ElectricNode node2) {
            ElectricWire wire = new ElectricWire(resistance, node1, node2);
            elements.add(wire);
            return wire;
        }
    }
}
