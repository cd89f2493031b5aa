/* Stand-in for NeoForge's BlockCapability (the loader is not served): a capability answered by the providers registered per block entity type. */
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockCapability<T, C> {
    static final List<BlockCapability<?, ?>> ALL = new ArrayList<>();
    private final ResourceLocation name;
    private final Map<BlockEntityType<?>, ICapabilityProvider<BlockEntity, C, T>> providers = new HashMap<>();

    private BlockCapability(ResourceLocation name) { this.name = name; ALL.add(this); }

    public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> type) { return new BlockCapability<>(name); }

    public ResourceLocation name() { return name; }

    @SuppressWarnings("unchecked")
    void register(BlockEntityType<?> type, ICapabilityProvider<?, C, T> provider) { providers.put(type, (ICapabilityProvider<BlockEntity, C, T>) provider); }
    void clear() { providers.clear(); }

    /** What the provider for this block entity's type answers, or null without one. */
    public T query(BlockEntity be, C context) {
        ICapabilityProvider<BlockEntity, C, T> provider = providers.get(be.getType());
        return provider == null ? null : provider.getCapability(be, context);
    }
}
