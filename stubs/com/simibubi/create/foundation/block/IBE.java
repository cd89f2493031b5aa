/* Stand-in for Create's IBE (Create is not served): a block with one block entity type; smart block entities tick. */
package com.simibubi.create.foundation.block;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public interface IBE<T extends BlockEntity> extends EntityBlock {
    Class<T> getBlockEntityClass();
    BlockEntityType<? extends T> getBlockEntityType();

    @Override default BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return getBlockEntityType().create(pos, state); }

    @Override default <S extends BlockEntity> BlockEntityTicker<S> getTicker(Level level, BlockState state, BlockEntityType<S> type) {
        return SmartBlockEntity.class.isAssignableFrom(getBlockEntityClass()) ? (l, p, s, be) -> ((SmartBlockEntity) be).tick() : null;
    }

    static void onRemove(BlockState state, Level level, BlockPos pos, BlockState next) {
        // Unlike Create, which first has a smart block entity destroy its behaviours, this stub
        // only removes the block entity.
        if (state.hasBlockEntity() && (!state.is(next.getBlock()) || !next.hasBlockEntity())) level.removeBlockEntity(pos);
    }
}
