/*
 * Classifies a PowerGrid device connector feeding a high-voltage input and reads its terminal
 * voltage. status checks in order that the block is a device connector, that it faces down, and
 * that terminals 0 and 1 each have a wire that is not removed. Only then does it compare the
 * voltage with the configured minimum. It returns the status of the first check that fails.
 */
package com.lorvivik.resonance.compat.hv;

import com.lorvivik.resonance.ResonanceConfig;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

import org.patryk3211.powergrid.electricity.base.ElectricBehaviour;
import org.patryk3211.powergrid.electricity.deviceconnector.DeviceConnectorBlock;
import org.patryk3211.powergrid.electricity.deviceconnector.DeviceConnectorBlockEntity;
import org.patryk3211.powergrid.electricity.wire.BaseWireEntity;
import org.patryk3211.powergrid.electricity.wire.BlockWireEndpoint;

/** PowerGrid voltage provider for high-voltage inputs. */
final class PowerGridHV {
    /** Minimum PowerGrid input voltage. */
    static final double MINIMUM_VOLTS = 1000.0;

    /**
     * Gives the absolute difference of terminals 0 and 1, for example 400 and -700 give 1100, and
     * zero when the block is not a connector, a terminal is missing, or the difference is not
     * finite.
     */
    static double voltage(Level level, BlockPos pos) {
        if (level.getBlockEntity(pos) instanceof DeviceConnectorBlockEntity connector) {
            ElectricBehaviour behaviour = connector.getElectricBehaviour();
            if (behaviour == null || !behaviour.hasTerminal(0) || !behaviour.hasTerminal(1)) {
                return 0.0;
            }
            double volts = Math.abs(behaviour.getTerminal(0).getVoltage() -
                behaviour.getTerminal(1).getVoltage());
            return Double.isFinite(volts) ? volts : 0.0;
        }
        return 0.0;
    }

    static HighVoltageInput.Status status(Level level, BlockPos pos) {
        if (!(level.getBlockEntity(pos) instanceof DeviceConnectorBlockEntity connector)) {
            return HighVoltageInput.Status.NO_WIRE;
        }
        // Any facing other than down gives WRONG_FACING, even when the connector is fully wired.
        if (connector.getBlockState().getValue(DeviceConnectorBlock.FACING) != Direction.DOWN) {
            return HighVoltageInput.Status.WRONG_FACING;
        }
        ElectricBehaviour behaviour = connector.getElectricBehaviour();
        if (behaviour == null) return HighVoltageInput.Status.NO_WIRE;
        boolean first = false;
        boolean second = false;
        for (Map.Entry<BlockWireEndpoint, Set<BaseWireEntity>> entry :
             behaviour.getConnections().entrySet()) {
            // Entries whose wires are all removed are skipped, so they mark neither terminal.
            if (entry.getValue().stream().noneMatch(wire -> !wire.isRemoved())) continue;
            // The flags add up across entries, so the two terminals may be wired through separate
            // entries.
            first |= entry.getKey().getTerminal() == 0;
            second |= entry.getKey().getTerminal() == 1;
        }
        // A missing wire on either terminal gives NO_WIRE before any voltage is read.
        if (!first || !second) return HighVoltageInput.Status.NO_WIRE;
        // The comparison is inclusive: with a minimum of 1000, exactly 1000 gives POWER_GRID_HV
        // and 999 gives LOW_VOLTAGE.
        return voltage(level, pos) >= ResonanceConfig.MIN_GRID_VOLTS.get() ?
            HighVoltageInput.Status.POWER_GRID_HV : HighVoltageInput.Status.LOW_VOLTAGE;
    }
}
