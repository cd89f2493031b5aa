/* Stand-in for Power Grid's DeviceConnectorBlockEntity (the mod is not served): the connector's two terminals in the circuit. */
package org.patryk3211.powergrid.electricity.deviceconnector;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.patryk3211.powergrid.electricity.base.ElectricBehaviour;
import org.patryk3211.powergrid.electricity.base.IElectricEntity;

public class DeviceConnectorBlockEntity extends SmartBlockEntity implements IElectricEntity {
    public DeviceConnectorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    @Override public void addBehaviours(List<BlockEntityBehaviour> behaviours) { behaviours.add(new ElectricBehaviour(this)); }
    @Override public void buildCircuit(CircuitBuilder builder) { builder.setTerminalCount(2); }

    public ElectricBehaviour getElectricBehaviour() { return getBehaviour(ElectricBehaviour.TYPE); }
}
