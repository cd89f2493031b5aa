/* Stand-in for Minecraft's SoundEvents (the host game is not served): the vanilla sounds the mod plays. */
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = new SoundEvent(ResourceLocation.withDefaultNamespace("block.amethyst_block.chime"), true);
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = new SoundEvent(ResourceLocation.withDefaultNamespace("block.amethyst_block.resonate"), true);

    private SoundEvents() { }
}
