/*
 * The resonance chamber controller: a Create horizontal kinetic block whose shaft enters at the
 * back face, so the chamber reads its shaft speed through it. It carries HORIZONTAL_FACING and an
 * ACTIVE flag that ControllerBlockEntity sets while growing. Held block items and wrenches skip its
 * own use; an empty hand opens the chamber menu for a server player. Replacing it with a different
 * block first lets the block entity release its coils, remove its crystal and drop its inventory.
 */
package com.lorvivik.resonance.content;

import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.content.equipment.wrench.WrenchItem;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * IBE uses the two getters at the end to find and type the block entity, and IWrenchable gives the
 * block Create's wrench handling.
 */
public final class ControllerBlock extends HorizontalKineticBlock implements IBE<ControllerBlockEntity>, IWrenchable {
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public ControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // getStateForPlacement starts from this default, so every placed controller begins with
        // ACTIVE false.
        registerDefaultState(defaultBlockState().setValue(HORIZONTAL_FACING, Direction.NORTH).setValue(ACTIVE, false));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // super adds HORIZONTAL_FACING. Without it, the setValue on that property in the
        // constructor would throw, since the state would not define it.
        super.createBlockStateDefinition(builder);
        builder.add(ACTIVE);
    }

    @Override public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces back toward the placer. A player looking north places it facing south, which puts
        // the shaft face (see hasShaftTowards) on the north, the far side from the player.
        return defaultBlockState().setValue(HORIZONTAL_FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override public Direction.Axis getRotationAxis(BlockState state) {
        // NORTH or SOUTH give the Z axis, and EAST or WEST give X, so the shaft runs through front
        // and back.
        return state.getValue(HORIZONTAL_FACING).getAxis();
    }

    @Override public boolean hasShaftTowards(LevelReader level, BlockPos pos, BlockState state, Direction face) {
        // Only the back face takes a shaft; the front and both sides refuse one.
        return face == state.getValue(HORIZONTAL_FACING).getOpposite();
    }

    @Override protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
            BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // SKIP_DEFAULT_BLOCK_INTERACTION keeps useWithoutItem from running, so a held block places
        // against the controller and a wrench does its own job instead of opening the menu.
        if (stack.getItem() instanceof BlockItem || stack.getItem() instanceof WrenchItem)
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        // Any other held item falls through to useWithoutItem.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The menu opens only for a server player. sidedSuccess still reports success on the
        // client, so the hand swings there.
        if (player instanceof ServerPlayer server && level.getBlockEntity(pos) instanceof ControllerBlockEntity be)
            server.openMenu(be);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override public void onRemove(BlockState old, Level level, BlockPos pos, BlockState state, boolean moving) {
        // True only when the block itself changes, not for a state change such as ACTIVE or
        // facing; without this guard, every ACTIVE toggle would drop the inventory.
        if (!old.is(state.getBlock())) {
            // Runs before IBE.onRemove, while getBlockEntity can still find the controller.
            if (level.getBlockEntity(pos) instanceof ControllerBlockEntity be) be.dropContents();
            IBE.onRemove(old, level, pos, state);
        }
        // super runs in every case, including same-block state changes.
        super.onRemove(old, level, pos, state, moving);
    }

    @Override protected boolean hasAnalogOutputSignal(BlockState state) { return true; }
    @Override protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // Gives 0 when no controller block entity is at pos.
        return level.getBlockEntity(pos) instanceof ControllerBlockEntity be ? be.comparator() : 0;
    }

    @Override public Class<ControllerBlockEntity> getBlockEntityClass() { return ControllerBlockEntity.class; }
    @Override public BlockEntityType<? extends ControllerBlockEntity> getBlockEntityType() {
        return ResonanceContent.CONTROLLER_ENTITY.get();
    }
}
