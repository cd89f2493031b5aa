/*
 * Plain structure part of the power machine, with no block entity of its own. Using it
 * empty-handed opens the menu of the PowerBlockEntity that PowerStructure reports as its owner.
 * Removing it invalidates the level's PulseNetwork.
 */
package com.lorvivik.resonance.power;

import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.content.equipment.wrench.WrenchItem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class PowerPartBlock extends Block implements IWrenchable {
    public PowerPartBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
            BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Block items and wrenches bypass the menu-opening use, so they can be placed against the
        // part or act on it.
        if (stack.getItem() instanceof BlockItem || stack.getItem() instanceof WrenchItem)
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The owner lookup and the menu run only on the server. If no owner is found nothing
        // opens, but the use still counts as handled.
        if (!level.isClientSide && player instanceof ServerPlayer server) {
            PowerBlockEntity owner = PowerStructure.owner(level, pos);
            if (owner != null) server.openMenu(owner);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override public void onRemove(BlockState old, Level level, BlockPos pos, BlockState new_, boolean moving) {
        // Only a real block swap invalidates the network, not a state change of the same block.
        // Unlike the main block, placement and neighbour updates do not invalidate.
        if (!old.is(new_.getBlock())) PulseNetwork.invalidate(level);
        super.onRemove(old, level, pos, new_, moving);
    }
}
