/* Stand-in for NeoForge's FluidUtil (the loader is not served): buckets of water fill and empty a fluid handler. */
package net.neoforged.neoforge.fluids;

import java.util.Optional;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

public final class FluidUtil {
    private static final int BUCKET = 1000;

    /** A bucket's contents as a fluid: present for an empty or a water bucket. */
    public static Optional<FluidStack> getFluidHandler(ItemStack stack) {
        if (stack.is(Items.WATER_BUCKET)) return Optional.of(new FluidStack(Fluids.WATER, BUCKET));
        return stack.is(Items.BUCKET) ? Optional.of(FluidStack.EMPTY) : Optional.empty();
    }

    /** Empties a held water bucket into the handler, or fills a held empty bucket from it; true when either happened. */
    public static boolean interactWithFluidHandler(Player player, InteractionHand hand, IFluidHandler handler) {
        ItemStack held = player.getItemInHand(hand);
        if (held.is(Items.WATER_BUCKET)) {
            FluidStack water = new FluidStack(Fluids.WATER, BUCKET);
            if (handler.fill(water, FluidAction.SIMULATE) != BUCKET) return false;
            handler.fill(water, FluidAction.EXECUTE);
            if (!player.isCreative()) player.setItemInHand(hand, new ItemStack(Items.BUCKET));
            return true;
        }
        if (held.is(Items.BUCKET)) {
            if (handler.drain(new FluidStack(Fluids.WATER, BUCKET), FluidAction.SIMULATE).getAmount() != BUCKET) return false;
            handler.drain(new FluidStack(Fluids.WATER, BUCKET), FluidAction.EXECUTE);
            if (!player.isCreative()) { held.shrink(1); if (!player.getInventory().add(new ItemStack(Items.WATER_BUCKET))) player.setItemInHand(hand, new ItemStack(Items.WATER_BUCKET)); }
            return true;
        }
        return false;
    }

    private FluidUtil() { }
}
