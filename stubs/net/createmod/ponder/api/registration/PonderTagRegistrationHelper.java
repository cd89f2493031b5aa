/* Stand-in for Ponder's tag registration helper (Ponder is not served): records tags and the components under them. */
package net.createmod.ponder.api.registration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemLike;

public class PonderTagRegistrationHelper<T> {
    public final Map<String, TagBuilder> tags = new LinkedHashMap<>();
    public final Map<T, List<T>> componentTags = new LinkedHashMap<>();

    public TagBuilder registerTag(String id) { return new TagBuilder(id); }

    public void addTagToComponent(T component, T tag) { componentTags.computeIfAbsent(component, key -> new ArrayList<>()).add(tag); }

    public class TagBuilder {
        public final String id;
        public String title, description;
        public ItemLike icon;
        public boolean inIndex;

        TagBuilder(String id) { this.id = id; }

        public TagBuilder title(String title) { this.title = title; return this; }
        public TagBuilder description(String description) { this.description = description; return this; }
        public TagBuilder item(ItemLike icon) { this.icon = icon; return this; }
        public TagBuilder addToIndex() { inIndex = true; return this; }
        public void register() { tags.put(id, this); }
    }
}
