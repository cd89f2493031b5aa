/* Stand-in for Create's CreateSceneBuilder (Create is not served): the lesson builder with Create's own level steps. */
package com.simibubi.create.foundation.ponder;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

public class CreateSceneBuilder extends SceneBuilder {
    public CreateSceneBuilder(SceneBuilder builder) { super(builder.getScene()); }

    @Override public WorldInstructions world() { return new WorldInstructions(); }

    public class WorldInstructions extends SceneBuilder.WorldInstructions {
        public void setKineticSpeed(Selection selection, float speed) {
            for (BlockPos pos : selection) modifyBlockEntity(pos, KineticBlockEntity.class, be -> be.setSpeed(speed));
        }

        /** There is no belt or depot in the stand-in; the item is shown by name. */
        public void createItemOnBeltLike(BlockPos pos, Direction insertionSide, ItemStack stack) { shown.add("belt " + stack.getItem()); }

        public void removeItemsFromBelt(BlockPos pos) { }

        public void flashDisplayLink(BlockPos pos) { }
    }
}
