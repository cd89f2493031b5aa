/* Stand-in for Create's SmartFluidTankBehaviour (Create is not served): one tank of a smart block entity. */
package com.simibubi.create.foundation.blockEntity.behaviour.fluid;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

public class SmartFluidTankBehaviour extends BlockEntityBehaviour {
    private final BehaviourType<SmartFluidTankBehaviour> type;
    /**
     * Unlike Create's behaviour, this tank is not saved or loaded with its block entity.
     */
    private final FluidTank tank;

    public SmartFluidTankBehaviour(BehaviourType<SmartFluidTankBehaviour> type, SmartBlockEntity be, int capacity) {
        super(be);
        this.type = type;
        this.tank = new FluidTank(capacity);
    }

    @Override public BehaviourType<?> getType() { return type; }

    public FluidTank getPrimaryHandler() { return tank; }
}
