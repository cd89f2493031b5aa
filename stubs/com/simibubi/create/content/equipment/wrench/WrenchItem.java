/* Stand-in for Create's WrenchItem (Create is not served): used on a wrenchable block, it calls onWrenched. */
package com.simibubi.create.content.equipment.wrench;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

public class WrenchItem extends Item {
    public WrenchItem(Properties properties) { super(properties); }

    public InteractionResult useOn(UseOnContext context) {
        BlockState state = context.getLevel().getBlockState(context.getClickedPos());
        return state.getBlock() instanceof IWrenchable wrenchable ? wrenchable.onWrenched(state, context) : InteractionResult.PASS;
    }
}
