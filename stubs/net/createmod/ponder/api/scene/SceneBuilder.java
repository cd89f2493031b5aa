/*
 * Stand-in for Ponder's SceneBuilder (Ponder is not served): writes a lesson into its PonderScene.
 * Level changes apply at once, idle ticks the scene, and captions, outlines and effects are
 * recorded by name only, since nothing is drawn.
 */
package net.createmod.ponder.api.scene;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.instruction.TickingInstruction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class SceneBuilder {
    protected final PonderScene scene;
    public final List<String> shown = new ArrayList<>();

    public SceneBuilder(PonderScene scene) { this.scene = scene; }

    public PonderScene getScene() { return scene; }

    public void title(String id, String title) { scene.id = id; scene.title = title; }
    /**
     * Ignored in this stub; Ponder stores these view settings on the scene.
     */
    public void configureBasePlate(int xOffset, int zOffset, int size) { }
    public void scaleSceneView(float factor) { }
    public void setSceneOffsetY(float offset) { }
    public void showBasePlate() { }
    public void rotateCameraY(float degrees) { }
    /**
     * Ticks the scene at once here, while Ponder's idle schedules a delay step.
     */
    public void idle(int ticks) { scene.tick(ticks); }
    public void markAsFinished() { scene.finished = true; }
    /**
     * Starts the step at once, whereas Ponder adds it to the scene's schedule.
     */
    public void addInstruction(TickingInstruction instruction) { scene.start(instruction); }

    public WorldInstructions world() { return new WorldInstructions(); }
    public OverlayInstructions overlay() { return new OverlayInstructions(); }
    public EffectInstructions effects() { return new EffectInstructions(); }

    public class WorldInstructions {
        protected Level level() { return scene.getWorld(); }

        /**
         * Does nothing here; Ponder fades the selected blocks in or out.
         */
        public void showSection(Selection selection, Direction fadeInFrom) { }
        public void hideSection(Selection selection, Direction fadeOutTo) { }
        /**
         * Writes the level at once with flag 3, ignoring spawnParticles; Ponder schedules the
         * change.
         */
        public void setBlock(BlockPos pos, BlockState state, boolean spawnParticles) { level().setBlock(pos, state, 3); }
        /** The lesson's schematic is not shipped, so a cell it would hold may be empty: an empty cell is left as it is. */
        public void modifyBlock(BlockPos pos, UnaryOperator<BlockState> change, boolean spawnParticles) { if (!level().getBlockState(pos).isAir()) setBlock(pos, change.apply(level().getBlockState(pos)), spawnParticles); }
        public <T extends BlockEntity> void modifyBlockEntity(BlockPos pos, Class<T> type, Consumer<T> change) {
            BlockEntity be = level().getBlockEntity(pos);
            if (type.isInstance(be)) change.accept(type.cast(be));
        }
        public <T extends BlockEntity> void modifyBlockEntityNBT(Selection selection, Class<T> type, Consumer<CompoundTag> change) {
            for (BlockPos pos : selection) modifyBlockEntity(pos, type, be -> {
                CompoundTag tag = be.saveWithoutMetadata(level().registryAccess());
                change.accept(tag);
                be.loadWithComponents(tag, level().registryAccess());
            });
        }
        /**
         * Keeps only a copy of the stack, ignoring location and motion, where Ponder spawns an
         * item entity.
         */
        public void createItemEntity(Vec3 location, Vec3 motion, ItemStack stack) { level().dropped.add(stack.copy()); }
    }

    public class OverlayInstructions {
        public TextElementBuilder showText(int duration) { return new TextElementBuilder(); }
        public void showOutline(PonderPalette color, Object slot, Selection selection, int duration) { shown.add("outline " + slot); }
        public void showLine(PonderPalette color, Vec3 start, Vec3 end, int duration) { shown.add("line"); }
        public InputElementBuilder showControls(Vec3 at, Pointing pointing, int duration) { return new InputElementBuilder(); }
    }

    public class TextElementBuilder {
        public TextElementBuilder sharedText(ResourceLocation key) { shown.add(key.toString()); return this; }
        public TextElementBuilder colored(PonderPalette color) { return this; }
        public TextElementBuilder pointAt(Vec3 at) { return this; }
        public TextElementBuilder placeNearTarget() { return this; }
        public TextElementBuilder attachKeyFrame() { return this; }
    }

    public class InputElementBuilder {
        public InputElementBuilder rightClick() { return this; }
        public InputElementBuilder withItem(ItemStack stack) { shown.add("controls " + stack.getItem()); return this; }
    }

    public class EffectInstructions {
        public ParticleOptions simpleParticleEmitter(ParticleOptions particle, Vec3 motion) { return particle; }
        public void emitParticles(Vec3 location, ParticleOptions emitter, float amountPerCycle, int cycles) { }
        public void indicateSuccess(BlockPos pos) { }
        public void indicateRedstone(BlockPos pos) { }
    }
}
