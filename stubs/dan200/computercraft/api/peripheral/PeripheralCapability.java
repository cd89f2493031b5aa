/* Stand-in for CC:Tweaked's PeripheralCapability (CC:Tweaked is not served): the block capability computers look peripherals up by. */
package dan200.computercraft.api.peripheral;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.BlockCapability;

public final class PeripheralCapability {
    private static final BlockCapability<IPeripheral, Direction> CAPABILITY = BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("computercraft", "peripheral"), IPeripheral.class);

    public static BlockCapability<IPeripheral, Direction> get() { return CAPABILITY; }

    private PeripheralCapability() { }
}
