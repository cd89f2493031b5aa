/*
 * Plain pulse wire item; it carries no behaviour of its own.
 */
package com.lorvivik.resonance.power;

import net.minecraft.world.item.Item;

public final class PulseWireItem extends Item {
    public PulseWireItem(Item.Properties properties) { super(properties); }
}
