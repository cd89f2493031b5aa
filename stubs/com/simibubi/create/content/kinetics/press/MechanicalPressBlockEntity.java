/* Stand-in for Create's MechanicalPressBlockEntity (Create is not served): a kinetic block entity with its pressing behaviour. */
package com.simibubi.create.content.kinetics.press;

import java.util.List;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class MechanicalPressBlockEntity extends KineticBlockEntity {
    public MechanicalPressBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    @Override public void addBehaviours(List<BlockEntityBehaviour> behaviours) { behaviours.add(new PressingBehaviour(this)); }

    public PressingBehaviour getPressingBehaviour() { return getBehaviour(PressingBehaviour.TYPE); }
}
