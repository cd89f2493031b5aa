/* Stand-in for Power Grid's IFEBridgeHandler (the mod is not served): turns energy spent in a circuit element into FE waiting to be moved. */
package org.patryk3211.powergrid.electricity.febridge;

import org.patryk3211.powergrid.electricity.sim.ElectricWire;

public interface IFEBridgeHandler {
    /** FE per watt-tick, at Power Grid's default setting. */
    static double wattToFE() { return 1.0; }
    /** FE per volt a bridge may take in one tick, at Power Grid's default setting. */
    static double voltToFE() { return 1.0; }

    long getAmount();
    void setAmount(long amount);
    long moveEnergy();
    void setChanged();

    /** Adds the energy the load took this tick to the amount waiting. */
    default void charge(ElectricWire load) {
        double fe = load.power() * wattToFE();
        if (Double.isFinite(fe) && fe > 0) {
            setAmount(getAmount() + (long) fe);
            setChanged();
        }
    }
}
