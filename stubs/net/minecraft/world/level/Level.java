/*
 * Stand-in for Minecraft's Level (the host game is not served): block states and block entities
 * kept by position, block entities ticked through their block's ticker, redstone power set by the
 * host, and capabilities answered from what the mods registered. Sounds are accepted and not
 * played; a client level hands its particles to the client's particle engine.
 */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

public class Level implements LevelAccessor {
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, Integer> power = new HashMap<>();
    private final RegistryAccess registries = new RegistryAccess();
    private long gameTime;
    /** Item stacks dropped into the world, in order. */
    public final java.util.List<net.minecraft.world.item.ItemStack> dropped = new ArrayList<>();

    public Level(boolean clientSide) { isClientSide = clientSide; }

    @Override public BlockState getBlockState(BlockPos pos) { return states.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    @Override public boolean hasChunkAt(BlockPos pos) { return true; }
    @Override public long getGameTime() { return gameTime; }
    public RegistryAccess registryAccess() { return registries; }

    /** Sets the state as a chunk does: the old block is told first, then a missing block entity is made, then the new block is told. */
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) states.remove(pos); else states.put(pos, state);
        old.onRemove(this, pos, state, false);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity existing = blockEntities.get(pos);
            if (existing == null) {
                BlockEntity created = entityBlock.newBlockEntity(pos, state);
                if (created != null) { created.setLevel(this); blockEntities.put(pos, created); }
            } else existing.setBlockState(state);
        }
        state.onPlace(this, pos, old, false);
        return true;
    }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }
    public boolean removeBlock(BlockPos pos, boolean moving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL); }
    public void setBlockEntity(BlockEntity be) { be.setLevel(this); blockEntities.put(be.getBlockPos(), be); }
    public void removeBlockEntity(BlockPos pos) { BlockEntity removed = blockEntities.remove(pos); if (removed != null) removed.setRemoved(); }

    /** Ticks every block entity whose block gives a ticker, then advances the game time. */
    @SuppressWarnings("unchecked")
    public void tick() {
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.isRemoved() || !(be.getBlockState().getBlock() instanceof EntityBlock block)) continue;
            BlockEntityTicker<BlockEntity> ticker = (BlockEntityTicker<BlockEntity>) block.getTicker(this, be.getBlockState(), be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), be.getBlockState(), be);
        }
        gameTime++;
    }

    /** The redstone power a source at pos gives out, as the host's redstone would. */
    public void setPower(BlockPos pos, int strength) { if (strength > 0) power.put(pos, strength); else power.remove(pos); }
    public int getSignal(BlockPos pos, Direction direction) { return power.getOrDefault(pos, 0); }
    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) if (getSignal(pos.relative(d), d) > 0) return true;
        return false;
    }
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) { }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        BlockEntity be = getBlockEntity(pos);
        return be == null ? null : capability.query(be, context);
    }
    public void invalidateCapabilities(BlockPos pos) { }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { }
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) { }
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        if (isClientSide) net.minecraft.client.Minecraft.getInstance().particleEngine.createParticle(particle, x, y, z, dx, dy, dz);
    }
}
