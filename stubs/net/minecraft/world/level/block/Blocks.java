/* Stand-in for Minecraft's Blocks (the host game is not served): the vanilla blocks the mod names, registered under their ids. */
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().noOcclusion()));
    /**
     * The game's stone also requires the correct tool for drops.
     */
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of().strength(1.5F, 6F)));
    /**
     * Unlike the game, buds here give off no light.
     */
    public static final Block SMALL_AMETHYST_BUD = register("small_amethyst_bud", new AmethystClusterBlock(3, 4, BlockBehaviour.Properties.of().noOcclusion()));
    public static final Block MEDIUM_AMETHYST_BUD = register("medium_amethyst_bud", new AmethystClusterBlock(4, 3, BlockBehaviour.Properties.of().noOcclusion()));
    public static final Block LARGE_AMETHYST_BUD = register("large_amethyst_bud", new AmethystClusterBlock(5, 3, BlockBehaviour.Properties.of().noOcclusion()));
    public static final Block AMETHYST_CLUSTER = register("amethyst_cluster", new AmethystClusterBlock(7, 3, BlockBehaviour.Properties.of().noOcclusion()));

    private static Block register(String id, Block block) { return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(id), block); }

    private Blocks() { }
}
