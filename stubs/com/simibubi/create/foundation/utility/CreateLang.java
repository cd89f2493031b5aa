/* Stand-in for Create's CreateLang (Create is not served): builds goggle tooltip lines. */
package com.simibubi.create.foundation.utility;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class CreateLang {
    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private MutableComponent text = Component.empty();

        /**
         * Create's builder appends; here each add replaces the text.
         */
        public Builder add(Component component) { text = component.copy(); return this; }
        public void forGoggles(List<? super MutableComponent> tooltip) { tooltip.add(text); }
    }

    private CreateLang() { }
}
