/* Stand-in for Minecraft's SoundEvent (the host game is not served): a sound id. */
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location, boolean variableRange) {
    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return new SoundEvent(location, true); }
    public ResourceLocation getLocation() { return location; }
}
