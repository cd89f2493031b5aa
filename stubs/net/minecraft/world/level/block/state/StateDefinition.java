/* Stand-in for Minecraft's StateDefinition (the host game is not served): a block's properties and its one state per value combination. */
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    private final Block owner;
    private final List<Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();

    private StateDefinition(Block owner, List<Property<?>> properties) { this.owner = owner; this.properties = List.copyOf(properties); }

    public Collection<Property<?>> getProperties() { return properties; }

    /** The first state: every property at its first possible value. */
    public BlockState any() {
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties) values.put(p, p.getPossibleValues().getFirst());
        return state(values);
    }

    /** The one shared state for these values, so states compare by identity as in the game. */
    BlockState state(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(Map.copyOf(values), v -> new BlockState(owner, this, new LinkedHashMap<>(values)));
    }

    public static final class Builder<O, S> {
        private final Block owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(Block owner) { this.owner = owner; }

        public Builder<O, S> add(Property<?>... added) {
            for (Property<?> p : added) {
                if (properties.stream().anyMatch(q -> q.getName().equals(p.getName()))) throw new IllegalArgumentException("Duplicate property " + p.getName());
                properties.add(p);
            }
            return this;
        }

        public StateDefinition<Block, BlockState> create() { return new StateDefinition<>(owner, properties); }
    }
}
