/* Stand-in for Power Grid's ElectricWire (the mod is not served): a resistor between two circuit nodes. */
package org.patryk3211.powergrid.electricity.sim;

import org.patryk3211.powergrid.electricity.sim.node.ElectricNode;

public class ElectricWire {
    private final ElectricNode node1, node2;
    private double resistance;

    public ElectricWire(double resistance, ElectricNode node1, ElectricNode node2) {
        this.resistance = resistance;
        this.node1 = node1;
        this.node2 = node2;
    }

    public double getResistance() { return resistance; }
    public void setResistance(double resistance) { this.resistance = resistance; }
    public double potentialDifference() { return node1.getVoltage() - node2.getVoltage(); }
    /** Power dissipated in the wire, V squared over R. */
    public double power() { double volts = potentialDifference(); return volts * volts / resistance; }
}
