/* Stand-in for Immersive Engineering's EnergyConnectorBlockEntity (IE is not served): a wire connector that faces one side. */
package blusunrize.immersiveengineering.common.blocks.metal;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class EnergyConnectorBlockEntity extends BlockEntity {
    private final Direction facing;

    public EnergyConnectorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, Direction facing) {
        super(type, pos, state);
        this.facing = facing;
    }

    public Direction getFacing() { return facing; }
}
