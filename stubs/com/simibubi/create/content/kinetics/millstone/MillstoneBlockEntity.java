/* Stand-in for Create's MillstoneBlockEntity (Create is not served): a kinetic block entity with its input slot; the milling itself is Create's. */
package com.simibubi.create.content.kinetics.millstone;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

public class MillstoneBlockEntity extends KineticBlockEntity {
    public final ItemStackHandler inputInv = new ItemStackHandler(1);

    public MillstoneBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }
}
