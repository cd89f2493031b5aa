/*
 * Defines the chamber port block, whose horizontal FACING and wrench-selected MODE set the role it
 * plays for its chamber. Wrenching the front face cycles the mode, skipping ENERGY, and wrenching
 * any other face turns the block. Either way the block becomes the PORT block, its capabilities
 * are invalidated and its block entity refreshes its mode. Coolant ports exchange fluid with held
 * containers, an empty hand opens the linked controller's menu, and comparators read either the
 * controller's output slot or its comparator value.
 */
package com.lorvivik.resonance.content;

import com.mojang.serialization.MapCodec;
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
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.fluids.FluidUtil;

public final class PortBlock extends HorizontalDirectionalBlock implements IBE<PortBlockEntity>, IWrenchable {
    /**
     * Each PortMode carries the chamber role that role(state) returns.
     */
    public static final EnumProperty<PortMode> MODE = EnumProperty.create("mode", PortMode.class);

    /**
     * Role this block type was registered with; it picks the default MODE and is reused when the
     * codec rebuilds the block.
     */
    private final ResonanceStructure.Role defaultRole;

    public PortBlock(BlockBehaviour.Properties properties, ResonanceStructure.Role role) {
        super(properties);
        defaultRole = role;
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH)
                .setValue(MODE, PortMode.of(role)));
    }

    /** Role derived from the current wrench mode. */
    public ResonanceStructure.Role role(BlockState state) {
        return state.getValue(MODE).role;
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return simpleCodec(props -> new PortBlock(props, defaultRole));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, MODE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The port faces back toward the player placing it.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirrorValue) {
        // A mirror is applied as the rotation it maps the current facing to.
        return state.rotate(mirrorValue.getRotation(state.getValue(FACING)));
    }

    @Override
    public Class<PortBlockEntity> getBlockEntityClass() {
        return PortBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends PortBlockEntity> getBlockEntityType() {
        return ResonanceContent.PORT_ENTITY.get();
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();

        // Starting from PORT's default state means a wrench turns any PortBlock variant into PORT
        // while keeping its facing and mode.
        BlockState next = ResonanceContent.PORT.get().defaultBlockState()
                .setValue(FACING, state.getValue(FACING)).setValue(MODE, state.getValue(MODE));
        if (context.getClickedFace() == state.getValue(FACING)) {
            // The do-while always advances at least once and keeps cycling past ENERGY, wrapping
            // after the last constant, so the wrench never selects ENERGY and a port already in
            // ENERGY leaves it on the first click.
            do next = next.cycle(MODE);
            while (next.getValue(MODE) == PortMode.ENERGY);
        } else {
            // A horizontal side click turns the port toward that side; a top or bottom click turns
            // it one step clockwise.
            next = next.setValue(FACING, context.getClickedFace().getAxis().isHorizontal()
                    ? context.getClickedFace() : state.getValue(FACING).getClockWise());
        }
        if (!level.isClientSide) {
            level.setBlock(pos, next, Block.UPDATE_ALL);
            // Drops cached capability lookups here so neighbours query the new mode and facing.
            level.invalidateCapabilities(pos);
            // Runs after setBlock, so the block entity sees the new state.
            if (level.getBlockEntity(pos) instanceof PortBlockEntity be) be.refreshMode();
            if (context.getPlayer() != null) {
                context.getPlayer().displayClientMessage(Component.translatable(
                        "message.create_resonance.port_mode",
                        Component.translatable(next.getValue(MODE).key())), true);
            }
            IWrenchable.playRotateSound(level, pos);
        }
        // SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void onRemove(BlockState old, Level level, BlockPos pos, BlockState state, boolean moving) {
        // A different block means the port is gone, so IBE.onRemove handles its block entity; a
        // same-block change of MODE or FACING only needs its capabilities invalidated.
        if (old.getBlock() != state.getBlock()) {
            IBE.onRemove(old, level, pos, state);
        } else if (old.getValue(MODE) != state.getValue(MODE)
                || old.getValue(FACING) != state.getValue(FACING)) {
            level.invalidateCapabilities(pos);
        }
        super.onRemove(old, level, pos, state, moving);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
            BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Defer block placement and wrench rotation to the item/wrench behaviour.
        if (stack.getItem() instanceof BlockItem) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        if (stack.getItem() instanceof WrenchItem) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        // Coolant ports exchange fluid with buckets and other fluid containers.
        if (role(state) == ResonanceStructure.Role.COOLANT
                && level.getBlockEntity(pos) instanceof PortBlockEntity be) {
            if (!level.isClientSide && FluidUtil.interactWithFluidHandler(player, hand, be.fluid)) {
                return ItemInteractionResult.SUCCESS;
            }
            if (level.isClientSide && FluidUtil.getFluidHandler(stack).isPresent()) {
                return ItemInteractionResult.SUCCESS;
            }
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
            Player player, BlockHitResult hit) {
        // Only the server opens menus; an unlinked port shows a status message to the player
        // instead.
        if (player instanceof ServerPlayer server
                && level.getBlockEntity(pos) instanceof PortBlockEntity port) {
            ControllerBlockEntity owner = port.controller(false);
            if (owner != null) {
                server.openMenu(owner);
            } else {
                player.displayClientMessage(Component.translatable("message.create_resonance.port_unlinked"), true);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        if (level.getBlockEntity(pos) instanceof PortBlockEntity port) {
            ControllerBlockEntity owner = port.controller(true);
            if (owner != null) {
                // Output ports signal 15 when controller slot 2 holds anything and 0 otherwise;
                // other roles use the controller's comparator(), and a port with no controller
                // gives 0.
                return role(state) == ResonanceStructure.Role.OUTPUT
                        ? (owner.inventory.getStackInSlot(2).isEmpty() ? 0 : 15) : owner.comparator();
            }
        }
        return 0;
    }
}
