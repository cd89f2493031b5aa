/* Stand-in for Minecraft's EnumProperty (the host game is not served): enum values named by their serialized name. */
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.List;

import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> type, List<T> values) { super(name, type); this.values = values; }

    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> type) {
        return new EnumProperty<>(name, type, Arrays.asList(type.getEnumConstants()));
    }

    @Override public List<T> getPossibleValues() { return values; }
    @Override public String getName(T value) { return value.getSerializedName(); }
}
