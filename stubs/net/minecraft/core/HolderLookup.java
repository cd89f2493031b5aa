/* Stand-in for Minecraft's HolderLookup (the host game is not served): the registries handed to saving and loading. */
package net.minecraft.core;

public interface HolderLookup {
    interface Provider { }
}
