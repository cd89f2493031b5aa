/*
 * Defines the coil block of a resonance chamber. It carries a TERMINAL state flag, builds its
 * block entity through NativeGridFactory, and ticks that entity as a CoilBlockEntity when the type
 * is the registered coil entity. Held block items and wrenches skip the block's own use handling,
 * and wrenching the coil changes nothing. When a coil is replaced by a different block, the
 * level's pulse network is invalidated before normal removal runs.
 */
package com.lorvivik.resonance.content;

import com.lorvivik.resonance.compat.hv.NativeGridFactory;
import com.lorvivik.resonance.power.PulseNetwork;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.content.equipment.wrench.WrenchItem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/** A chamber coil; removing one invalidates the pulse network. */
public class CoilBlock extends Block implements EntityBlock, IWrenchable {
    /**
     * Blockstate flag that starts false at registration.
     */
    public static final BooleanProperty TERMINAL = BooleanProperty.create("terminal");

    public CoilBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(TERMINAL, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(TERMINAL);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return NativeGridFactory.coil(pos, state);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
            BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Defer block placement and wrench rotation to the item/wrench behaviour.
        if (stack.getItem() instanceof BlockItem) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        // Block items and wrenches return SKIP so their own use runs in place of this block's; any
        // other item falls through to default block handling.
        if (stack.getItem() instanceof WrenchItem) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        // PASS replaces the default wrench rotation, so wrenching leaves the coil as it is.
        return InteractionResult.PASS;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // Only the registered coil entity type gets a ticker, which is what makes the cast hold;
        // any other type gets null and does not tick.
        return type == ResonanceContent.COIL_ENTITY.get()
                ? (world, pos, block, be) -> ((CoilBlockEntity) be).tick() : null;
    }

    @Override
    public void onRemove(BlockState old, Level level, BlockPos pos, BlockState state, boolean moving) {
        // State changes within the same block, such as toggling TERMINAL, keep the network; only a
        // real replacement invalidates it, and this happens before super removes the block entity.
        if (!old.is(state.getBlock())) PulseNetwork.invalidate(level);
        super.onRemove(old, level, pos, state, moving);
    }
}
