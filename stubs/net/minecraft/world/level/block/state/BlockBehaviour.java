/* Stand-in for Minecraft's BlockBehaviour (the host game is not served): the overridable block hooks with the game's defaults. */
package net.minecraft.world.level.block.state;

import java.util.function.Function;
import java.util.function.ToIntFunction;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public Properties properties() { return properties; }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) { return InteractionResult.PASS; }
    /** Drops the block entity when the block itself changes, as the game does. */
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        if (state.hasBlockEntity() && !state.is(next.getBlock())) level.removeBlockEntity(pos);
    }
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) { }
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos from, boolean moving) { }
    protected BlockState rotate(BlockState state, Rotation rotation) { return state; }
    protected BlockState mirror(BlockState state, Mirror mirror) { return state; }
    protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.block(); }
    protected boolean hasAnalogOutputSignal(BlockState state) { return false; }
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) { return 0; }
    protected abstract MapCodec<? extends Block> codec();

    /**
     * Ignores the factory and gives an empty MapCodec, where the game builds a codec that reads
     * the properties and calls the factory.
     */
    public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) { return new MapCodec<>(); }

    /** Predicate over a state with one extra argument, such as an entity type. */
    @FunctionalInterface
    public interface StateArgumentPredicate<A> { boolean test(BlockState state, BlockGetter level, BlockPos pos, A argument); }

    public static class Properties {
        private float destroyTime, explosionResistance;
        private SoundType soundType = SoundType.STONE;
        private boolean occludes = true, requiresTool;
        private ToIntFunction<BlockState> light = s -> 0;
        private PushReaction pushReaction = PushReaction.NORMAL;
        /**
         * The game's default allows spawning only on a sturdy top face with light below 14; here
         * every spawn check passes.
         */
        private StateArgumentPredicate<Object> spawn = (s, l, p, t) -> true;

        public static Properties of() { return new Properties(); }

        public Properties strength(float both) { return strength(both, both); }
        /**
         * The game clamps a negative resistance to zero; this stub stores it as given.
         */
        public Properties strength(float destroy, float resistance) { destroyTime = destroy; explosionResistance = resistance; return this; }
        public Properties sound(SoundType sound) { soundType = sound; return this; }
        public Properties noOcclusion() { occludes = false; return this; }
        public Properties lightLevel(ToIntFunction<BlockState> level) { light = level; return this; }
        public Properties requiresCorrectToolForDrops() { requiresTool = true; return this; }
        public Properties pushReaction(PushReaction reaction) { pushReaction = reaction; return this; }
        public Properties isValidSpawn(StateArgumentPredicate<Object> predicate) { spawn = predicate; return this; }

        public float destroyTime() { return destroyTime; }
        public float explosionResistance() { return explosionResistance; }
        public SoundType soundType() { return soundType; }
        public boolean occludes() { return occludes; }
        public boolean requiresTool() { return requiresTool; }
        public PushReaction getPushReaction() { return pushReaction; }
        public int lightEmission(BlockState state) { return light.applyAsInt(state); }
        public boolean isValidSpawn(BlockState state, BlockGetter level, BlockPos pos, Object type) { return spawn.test(state, level, pos, type); }
    }
}
