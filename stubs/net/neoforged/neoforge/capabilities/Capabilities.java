/* Stand-in for NeoForge's Capabilities (the loader is not served): the block capabilities the mod exposes. */
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

public final class Capabilities {
    public static final class EnergyStorage {
        /**
         * This stub's createSided drops the class argument, while NeoForge's keeps it as the
         * capability's type.
         */
        public static final BlockCapability<IEnergyStorage, Direction> BLOCK = BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("neoforge", "energy_handler"), IEnergyStorage.class);
    }
    public static final class FluidHandler {
        public static final BlockCapability<IFluidHandler, Direction> BLOCK = BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("neoforge", "fluid_handler"), IFluidHandler.class);
    }
    public static final class ItemHandler {
        public static final BlockCapability<IItemHandler, Direction> BLOCK = BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("neoforge", "item_handler"), IItemHandler.class);
    }

    private Capabilities() { }
}
