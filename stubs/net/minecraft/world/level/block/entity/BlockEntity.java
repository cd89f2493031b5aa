/* Stand-in for Minecraft's BlockEntity (the host game is not served): data at a position, saved and loaded through tags. */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    protected Level level;
    private BlockState blockState;
    private boolean removed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { this.type = type; worldPosition = pos; blockState = state; }

    public BlockEntityType<?> getType() { return type; }
    public BlockPos getBlockPos() { return worldPosition; }
    public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public boolean hasLevel() { return level != null; }
    public BlockState getBlockState() { return blockState; }
    public void setBlockState(BlockState state) { blockState = state; }
    /**
     * Does nothing in this stub, while the game's setChanged marks the chunk for saving and
     * updates comparator neighbours.
     */
    public void setChanged() { }
    public boolean isRemoved() { return removed; }
    public void setRemoved() { removed = true; }
    public void clearRemoved() { removed = false; }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) { }
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) { }
    /** What a chunk save writes for this block entity. */
    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) { CompoundTag tag = new CompoundTag(); saveAdditional(tag, registries); return tag; }
    /** What a chunk load reads back. */
    public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) { loadAdditional(tag, registries); }
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return new CompoundTag(); }
}
