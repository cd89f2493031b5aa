/* Stand-in for Minecraft's NBT Tag (the host game is not served): any value a CompoundTag can hold. */
package net.minecraft.nbt;

public interface Tag {
}
