/*
 * Block for a power unit's wire terminal, carrying a role and a facing in its state. A plain use
 * opens the menu of the unit that owns it, and a wrench asks that unit to cycle this terminal's
 * role and tells the player the result. Placing or removing the block bumps the pulse network's
 * level revision, so cached circuits are traced again. The owning unit is looked up through the
 * terminal's block entity on every interaction.
 */
package com.lorvivik.resonance.power;

import com.lorvivik.resonance.content.ResonanceContent;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.content.equipment.wrench.WrenchItem;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Wire terminal of a power unit; using it opens the owning unit's menu, wrenching cycles its role. */
public class TerminalBlock extends Block implements IBE<TerminalBlockEntity>, IWrenchable {

    public static final EnumProperty<TerminalRole> ROLE = EnumProperty.create("role", TerminalRole.class);
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    public TerminalBlock(BlockBehaviour.Properties p) {
        super(p);
        // New terminals start unassigned and facing up.
        registerDefaultState(defaultBlockState().setValue(ROLE, TerminalRole.UNASSIGNED).setValue(FACING, Direction.UP));
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(ROLE, FACING);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Menus are opened only for a server player, and only when an owning unit is found; the
        // use still counts as handled, with sidedSuccess giving SUCCESS on the client and CONSUME
        // on the server.
        if (player instanceof ServerPlayer server && level.getBlockEntity(pos) instanceof TerminalBlockEntity terminal) {
            PowerBlockEntity owner = terminal.owner();
            if (owner != null) server.openMenu(owner);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Block items skip this block's own interaction so they can be placed against the
        // terminal, and wrenches skip it so the wrench handling reaches onWrenched. Any other item
        // falls through to useWithoutItem and opens the menu.
        if (stack.getItem() instanceof BlockItem) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        if (stack.getItem() instanceof WrenchItem) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // The role is cycled on the server only. changed is false when there is no owner or the
        // owner does not cycle the role, and the player then sees the incomplete message instead
        // of the new role.
        if (!level.isClientSide) {
            PowerBlockEntity owner = level.getBlockEntity(pos) instanceof TerminalBlockEntity terminal ? terminal.owner() : null;
            boolean changed = owner != null && owner.cycleTerminal(pos);
            // owner is non-null whenever changed is true, so roleAt is only reached with an owner;
            // the true argument sends the text to the action bar.
            if (context.getPlayer() != null)
                context.getPlayer().displayClientMessage(changed
                                ? Component.translatable("message.create_resonance.terminal_role",
                                Component.translatable(owner.roleAt(pos).key()))
                                : Component.translatable("message.create_resonance.terminal_incomplete"),
                        true);
            // The rotate sound plays only when the role actually changed.
            if (changed) IWrenchable.playRotateSound(level, pos);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void onRemove(BlockState old, Level level, BlockPos pos, BlockState state, boolean moving) {
        // Only a change of block type counts. State-only updates, such as a new role or facing,
        // keep the same block and leave the revision alone; here the revision is bumped before
        // super handles the removal.
        if (!old.is(state.getBlock())) PulseNetwork.invalidate(level);
        super.onRemove(old, level, pos, state, moving);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        super.onPlace(state, level, pos, old, moving);
        // The same rule applies on placement, but the revision is bumped after super has placed
        // the block.
        if (!old.is(state.getBlock())) PulseNetwork.invalidate(level);
    }

    @Override
    public Class<TerminalBlockEntity> getBlockEntityClass() {
        return TerminalBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends TerminalBlockEntity> getBlockEntityType() {
        return ResonanceContent.TERMINAL_ENTITY.get();
    }
}
