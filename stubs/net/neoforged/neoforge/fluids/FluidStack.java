/* Stand-in for NeoForge's FluidStack (the loader is not served): a fluid and an amount in mB. */
package net.neoforged.neoforge.fluids;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);
    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) { this.fluid = fluid; this.amount = amount; }

    public Fluid getFluid() { return isEmpty() ? Fluids.EMPTY : fluid; }
    public int getAmount() { return isEmpty() ? 0 : amount; }
    public void setAmount(int amount) { if (this != EMPTY) this.amount = amount; }
    public void grow(int by) { setAmount(amount + by); }
    public void shrink(int by) { setAmount(amount - by); }
    public boolean isEmpty() { return this == EMPTY || fluid == Fluids.EMPTY || amount <= 0; }
    public boolean is(Fluid other) { return getFluid() == other; }
    public FluidStack copy() { return isEmpty() ? EMPTY : new FluidStack(fluid, amount); }
    public FluidStack copyWithAmount(int amount) { return isEmpty() ? EMPTY : new FluidStack(fluid, amount); }
    /**
     * Compares only the fluid, while NeoForge also requires the two stacks' data components to be
     * equal.
     */
    public static boolean isSameFluidSameComponents(FluidStack a, FluidStack b) { return a.getFluid() == b.getFluid(); }
    @Override public String toString() { return getAmount() + " mB " + getFluid(); }
}
