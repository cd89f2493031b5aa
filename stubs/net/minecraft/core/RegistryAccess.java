/* Stand-in for Minecraft's RegistryAccess (the host game is not served): a level's registries, handed to tag saving. */
package net.minecraft.core;

public class RegistryAccess implements HolderLookup.Provider {
}
