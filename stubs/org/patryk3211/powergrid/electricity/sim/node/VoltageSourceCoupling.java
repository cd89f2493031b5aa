/* Stand-in for Power Grid's VoltageSourceCoupling (the mod is not served): a voltage source with an internal resistance between two nodes. */
package org.patryk3211.powergrid.electricity.sim.node;

public class VoltageSourceCoupling {
    private final ElectricNode positive, negative;
    private double resistance, voltage;

    public VoltageSourceCoupling(ElectricNode positive, ElectricNode negative, double resistance) {
        this.positive = positive;
        this.negative = negative;
        this.resistance = resistance;
    }

    public double getVoltage() { return voltage; }
    public void setVoltage(double voltage) { this.voltage = voltage; }
    public void setResistance(double resistance) { this.resistance = resistance; }
    /** Current through the internal resistance, from the node potentials and the source voltage; negative while it delivers. */
    public double getCurrent() { return (positive.getVoltage() - negative.getVoltage() - voltage) / resistance; }
}
