/* Stand-in for Power Grid's circuit node (the mod is not served): a point of the circuit holding a voltage. */
package org.patryk3211.powergrid.electricity.sim.node;

public class ElectricNode {
    private double voltage;

    public double getVoltage() { return voltage; }
    public void setVoltage(double voltage) { this.voltage = voltage; }
}
