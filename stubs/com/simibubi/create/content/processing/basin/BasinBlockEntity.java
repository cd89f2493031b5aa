/* Stand-in for Create's BasinBlockEntity (Create is not served): a basin's item slots and its input and output tanks. */
package com.simibubi.create.content.processing.basin;

import java.util.List;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.fluid.SmartFluidTankBehaviour;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

public class BasinBlockEntity extends SmartBlockEntity {
    public static final BehaviourType<SmartFluidTankBehaviour> INPUT = new BehaviourType<>("Input"), OUTPUT = new BehaviourType<>("Output");
    private final ItemStackHandler inputInventory = new ItemStackHandler(9);

    public BasinBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    @Override public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        // Create's basin gives its input and output two tanks each; here each side is built from
        // only a type and 1000.
        behaviours.add(new SmartFluidTankBehaviour(INPUT, this, 1000));
        behaviours.add(new SmartFluidTankBehaviour(OUTPUT, this, 1000));
    }

    public ItemStackHandler getInputInventory() { return inputInventory; }

    public Couple<SmartFluidTankBehaviour> getTanks() { return Couple.create(getBehaviour(INPUT), getBehaviour(OUTPUT)); }
}
