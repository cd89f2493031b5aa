/*
 * Placeable machine block carrying a horizontal facing and an active flag, backed by a
 * PowerBlockEntity. Using it empty-handed opens that entity's menu on the server. Held block items
 * and Create wrenches skip the block's own use. Placement, removal in favour of a different block,
 * and every neighbour change all invalidate the level's PulseNetwork.
 */
package com.lorvivik.resonance.power;

import com.lorvivik.resonance.content.ResonanceContent;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.content.equipment.wrench.WrenchItem;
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

public final class PowerBlock extends Block implements IBE<PowerBlockEntity>, IWrenchable {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * ACTIVE reuses the vanilla POWERED property; it starts false and nothing in this class sets
     * it.
     */
    public static final BooleanProperty ACTIVE = BlockStateProperties.POWERED;
    /**
     * The structure role this block plays, fixed per registered block.
     */
    public final PowerStructure.Kind kind;

    public PowerBlock(BlockBehaviour.Properties properties, PowerStructure.Kind kind) {
        super(properties);
        this.kind = kind;
        // The default state faces north and is inactive.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(ACTIVE, false));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, ACTIVE);
    }

    @Override public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front is set opposite to the placer's horizontal look direction, so it faces the
        // player.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is expressed as the rotation that the mirror implies for the current facing.
        return rotate(state, mirror.getRotation(state.getValue(FACING)));
    }

    @Override protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
            BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Held block items and wrenches skip the block's own use, so the item's own use runs
        // instead of opening the menu.
        if (stack.getItem() instanceof BlockItem || stack.getItem() instanceof WrenchItem)
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The menu opens only for a server player with a PowerBlockEntity present. On the client
        // the result still reports success, so the hand swings.
        if (player instanceof ServerPlayer server && level.getBlockEntity(pos) instanceof PowerBlockEntity be)
            server.openMenu(be);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override public void onRemove(BlockState old, Level level, BlockPos pos, BlockState new_, boolean moving) {
        // Skipped when the same block stays, as with a change of state only, such as toggling
        // ACTIVE.
        if (!old.is(new_.getBlock())) PulseNetwork.invalidate(level);
        super.onRemove(old, level, pos, new_, moving);
    }

    @Override public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        super.onPlace(state, level, pos, old, moving);
        PulseNetwork.invalidate(level);
    }

    @Override protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block,
                                             BlockPos from, boolean moving) {
        // Any neighbour update invalidates the network, not only changes to structure parts.
        PulseNetwork.invalidate(level);
    }

    @Override public Class<PowerBlockEntity> getBlockEntityClass() { return PowerBlockEntity.class; }
    @Override public BlockEntityType<? extends PowerBlockEntity> getBlockEntityType() {
        // The block entity type comes from the mod's content registry.
        return ResonanceContent.POWER_ENTITY.get();
    }
}
