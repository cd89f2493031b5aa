/* Stand-in for NeoForge's FluidTank (the loader is not served): one tank that fills, drains and saves. */
package net.neoforged.neoforge.fluids.capability.templates;

import java.util.function.Predicate;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class FluidTank implements IFluidHandler {
    protected final Predicate<FluidStack> validator;
    protected FluidStack fluid = FluidStack.EMPTY;
    protected int capacity;

    public FluidTank(int capacity) { this(capacity, e -> true); }
    public FluidTank(int capacity, Predicate<FluidStack> validator) { this.capacity = capacity; this.validator = validator; }

    public FluidTank setCapacity(int capacity) { this.capacity = capacity; return this; }
    public int getCapacity() { return capacity; }
    public FluidStack getFluid() { return fluid; }
    public int getFluidAmount() { return fluid.getAmount(); }
    public boolean isEmpty() { return fluid.isEmpty(); }
    public int getSpace() { return Math.max(0, capacity - fluid.getAmount()); }
    public void setFluid(FluidStack stack) { fluid = stack; }
    public boolean isFluidValid(FluidStack stack) { return validator.test(stack); }
    protected void onContentsChanged() { }

    @Override public int getTanks() { return 1; }
    @Override public FluidStack getFluidInTank(int tank) { return fluid; }
    @Override public int getTankCapacity(int tank) { return capacity; }
    @Override public boolean isFluidValid(int tank, FluidStack stack) { return isFluidValid(stack); }

    @Override public int fill(FluidStack resource, FluidAction action) {
        if (resource.isEmpty() || !isFluidValid(resource)) return 0;
        if (!fluid.isEmpty() && !FluidStack.isSameFluidSameComponents(fluid, resource)) return 0;
        int filled = Math.min(capacity - fluid.getAmount(), resource.getAmount());
        if (filled <= 0) return 0;
        if (action.execute()) {
            if (fluid.isEmpty()) fluid = resource.copyWithAmount(filled); else fluid.grow(filled);
            onContentsChanged();
        }
        return filled;
    }

    @Override public FluidStack drain(FluidStack resource, FluidAction action) {
        if (resource.isEmpty() || !FluidStack.isSameFluidSameComponents(resource, fluid)) return FluidStack.EMPTY;
        return drain(resource.getAmount(), action);
    }

    @Override public FluidStack drain(int maxDrain, FluidAction action) {
        int drained = Math.min(maxDrain, fluid.getAmount());
        if (drained <= 0) return FluidStack.EMPTY;
        FluidStack out = fluid.copyWithAmount(drained);
        if (action.execute()) {
            fluid.shrink(drained);
            if (fluid.isEmpty()) fluid = FluidStack.EMPTY;
            onContentsChanged();
        }
        return out;
    }

    /**
     * Only water comes back, read from the FluidName and Amount keys; any other fluid loads as
     * empty, unlike NeoForge, which parses the whole saved stack of any fluid.
     */
    public FluidTank readFromNBT(HolderLookup.Provider registries, CompoundTag tag) {
        fluid = tag.contains("Amount") && tag.getString("FluidName").equals("water")
                ? new FluidStack(Fluids.WATER, tag.getInt("Amount")) : FluidStack.EMPTY;
        return this;
    }

    /**
     * Writes just a name and an amount under keys of its own, unlike NeoForge, which saves the
     * full stack with its components.
     */
    public CompoundTag writeToNBT(HolderLookup.Provider registries, CompoundTag tag) {
        if (!fluid.isEmpty()) { tag.putString("FluidName", fluid.getFluid().toString()); tag.putInt("Amount", fluid.getAmount()); }
        return tag;
    }
}
