/* Stand-in for Create's AllItems (Create is not served): the wrench, registered as create:wrench. */
package com.simibubi.create;

import com.simibubi.create.content.equipment.wrench.WrenchItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class AllItems {
    /**
     * Registers the wrench into the item registry when this class loads, unlike Create, which
     * registers it through Registrate.
     */
    public static final Entry<WrenchItem> WRENCH = new Entry<>(BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("create", "wrench"), new WrenchItem(new Item.Properties().stacksTo(1))));

    public record Entry<T extends Item>(T get) {
        public ItemStack asStack() { return new ItemStack(get); }
    }

    private AllItems() { }
}
