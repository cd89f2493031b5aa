/* Stand-in for Catnip's SuperByteBuffer (Catnip is not served): a model turned to a facing; the stand-in has no mesh to draw. */
package net.createmod.catnip.render;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

public record SuperByteBuffer(ResourceLocation model, Direction facing) {
}
