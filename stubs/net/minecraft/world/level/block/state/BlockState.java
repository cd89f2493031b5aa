/* Stand-in for Minecraft's BlockState (the host game is not served): a block with its property values, passing calls to the block. */
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final StateDefinition<?, ?> definition;
    private final Map<Property<?>, Comparable<?>> values;

    BlockState(Block block, StateDefinition<?, ?> definition, Map<Property<?>, Comparable<?>> values) {
        this.block = block; this.definition = definition; this.values = values;
    }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    /**
     * Only the stub's AIR counts as air here; the game also counts cave and void air.
     */
    public boolean isAir() { return block == Blocks.AIR; }
    public boolean hasBlockEntity() { return block instanceof EntityBlock; }
    public Collection<Property<?>> getProperties() { return definition.getProperties(); }
    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property.getName() + " as it does not exist in " + block);
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property.getName() + " as it does not exist in " + block);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property.getName() + " to " + value);
        Map<Property<?>, Comparable<?>> next = new java.util.LinkedHashMap<>(values);
        next.put(property, value);
        return definition.state(next);
    }

    /** The next possible value, wrapping to the first. */
    public <T extends Comparable<T>> BlockState cycle(Property<T> property) {
        List<T> possible = property.getPossibleValues();
        return setValue(property, possible.get((possible.indexOf(getValue(property)) + 1) % possible.size()));
    }

    public BlockState rotate(Rotation rotation) { return block.rotate(this, rotation); }
    public BlockState mirror(Mirror mirror) { return block.mirror(this, mirror); }
    public RenderShape getRenderShape() { return block.getRenderShape(this); }
    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return getShape(level, pos, CollisionContext.empty()); }
    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) { return block.getShape(this, level, pos, context); }
    public int getLightEmission() { return block.properties().lightEmission(this); }
    public boolean hasAnalogOutputSignal() { return block.hasAnalogOutputSignal(this); }
    public int getAnalogOutputSignal(Level level, BlockPos pos) { return block.getAnalogOutputSignal(this, level, pos); }
    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) { return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit); }
    public void onRemove(Level level, BlockPos pos, BlockState next, boolean moving) { block.onRemove(this, level, pos, next, moving); }
    public void onPlace(Level level, BlockPos pos, BlockState old, boolean moving) { block.onPlace(this, level, pos, old, moving); }

    /**
     * Formats the values with map braces, where the game lists name=value pairs in square
     * brackets.
     */
    @Override public String toString() { return block + values.toString(); }
}
