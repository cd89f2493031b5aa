/*
 * Defines a crystal block built on the vanilla amethyst cluster. AGE from 0 to 3 picks which
 * vanilla bud or cluster outline it borrows, MANAGED switches drawing from its block model to its
 * block entity's renderer, and CHARGED is another flag that starts false. Only the client ticks,
 * passing each EchoCrystalBlockEntity to CrystalParticles.
 */
package com.lorvivik.resonance.content;

import com.lorvivik.resonance.client.CrystalParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A four-stage crystal whose shape follows the amethyst bud stages; rendered by its block entity when managed. */
public final class EchoCrystalBlock extends AmethystClusterBlock implements EntityBlock {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 3);
    public static final BooleanProperty MANAGED = BooleanProperty.create("managed");
    public static final BooleanProperty CHARGED = BooleanProperty.create("charged");

    public EchoCrystalBlock(BlockBehaviour.Properties properties) {
        super(14.0F, 3.0F, properties);
        // New crystals start fully grown, unmanaged and uncharged.
        registerDefaultState(defaultBlockState().setValue(AGE, 3).setValue(MANAGED, false)
                .setValue(CHARGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Super adds the cluster's FACING and WATERLOGGED properties, which getShape and the
        // inherited cluster placement depend on.
        super.createBlockStateDefinition(builder);
        builder.add(AGE, MANAGED, CHARGED);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new EchoCrystalBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // ENTITYBLOCK_ANIMATED skips the baked model, so a managed crystal is drawn only by its
        // block entity renderer.
        return state.getValue(MANAGED) ? RenderShape.ENTITYBLOCK_ANIMATED : RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // Server-side levels and other entity types get null, so only client crystals tick, and
        // only to produce particles.
        return level.isClientSide && type == ResonanceContent.CRYSTAL_ENTITY.get()
                ? (world, pos, visual, entity) -> CrystalParticles.tick((EchoCrystalBlockEntity) entity)
                : null;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Borrows the outline of the matching vanilla stage; e.g. AGE 1 takes the medium bud's
        // shape, and AGE 3 falls to the default cluster.
        Block stage = switch (state.getValue(AGE)) {
            case 0 -> Blocks.SMALL_AMETHYST_BUD;
            case 1 -> Blocks.MEDIUM_AMETHYST_BUD;
            case 2 -> Blocks.LARGE_AMETHYST_BUD;
            default -> Blocks.AMETHYST_CLUSTER;
        };
        // Copying FACING points the borrowed shape out from the same face the crystal is attached
        // to.
        return stage.defaultBlockState().setValue(FACING, state.getValue(FACING))
                .getShape(level, pos, context);
    }
}
