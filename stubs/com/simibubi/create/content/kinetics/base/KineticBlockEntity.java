/* Stand-in for Create's KineticBlockEntity (Create is not served): a block entity with the shaft speed and stress state the host sets. */
package com.simibubi.create.content.kinetics.base;

import java.util.List;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {
    private float speed;
    private boolean overStressed;

    public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    @Override public void addBehaviours(List<BlockEntityBehaviour> behaviours) { }
    public float getSpeed() { return overStressed ? 0 : speed; }
    /**
     * Speed here is only what was last set, since no kinetic network updates it as in Create.
     */
    public void setSpeed(float speed) { this.speed = speed; }
    public boolean isOverStressed() { return overStressed; }
    public void setOverStressed(boolean overStressed) { this.overStressed = overStressed; }

    @Override public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        if (!overStressed) return false;
        tooltip.add(Component.translatable("create.gui.stressometer.overstressed"));
        return true;
    }
}
