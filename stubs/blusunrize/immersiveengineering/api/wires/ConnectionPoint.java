/* Stand-in for Immersive Engineering's ConnectionPoint (IE is not served): one attachment point of a connector block. */
package blusunrize.immersiveengineering.api.wires;

import net.minecraft.core.BlockPos;

public record ConnectionPoint(BlockPos position, int index) { }
