/* Stand-in for Create's IconButton (Create is not served): a button with an icon, a tooltip and a click callback. */
package com.simibubi.create.foundation.gui.widget;

import com.simibubi.create.foundation.gui.AllIcons;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.network.chat.Component;

public class IconButton implements Renderable {
    public final int x, y;
    public AllIcons icon;
    public Component tooltip;
    private Runnable callback = () -> { };

    public IconButton(int x, int y, AllIcons icon) { this.x = x; this.y = y; this.icon = icon; }

    public void setIcon(AllIcons icon) { this.icon = icon; }

    public void setToolTip(Component tooltip) { this.tooltip = tooltip; }

    public IconButton withCallback(Runnable callback) { this.callback = callback; return this; }

    public void onClick() { callback.run(); }

    @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partial) { }
}
