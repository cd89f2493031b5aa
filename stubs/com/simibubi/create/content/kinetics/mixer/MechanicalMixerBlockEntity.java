/* Stand-in for Create's MechanicalMixerBlockEntity (Create is not served): a kinetic block entity that can be told to start mixing. */
package com.simibubi.create.content.kinetics.mixer;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class MechanicalMixerBlockEntity extends KineticBlockEntity {
    public boolean running;

    public MechanicalMixerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public void startProcessingBasin() { running = true; }
}
