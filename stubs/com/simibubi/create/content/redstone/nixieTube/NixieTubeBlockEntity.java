/* Stand-in for Create's NixieTubeBlockEntity (Create is not served): a tube that keeps the text it shows. */
package com.simibubi.create.content.redstone.nixieTube;

import java.util.List;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class NixieTubeBlockEntity extends SmartBlockEntity {
    private String customText = "";
    private int customTextIndex;

    public NixieTubeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    @Override public void addBehaviours(List<BlockEntityBehaviour> behaviours) { }

    /**
     * Create's tube also saves its redstone strength; this stub writes only the text and its
     * index.
     */
    @Override protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putString("CustomText", customText);
        tag.putInt("CustomTextIndex", customTextIndex);
    }

    @Override protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        customText = tag.getString("CustomText");
        customTextIndex = tag.getInt("CustomTextIndex");
    }
}
