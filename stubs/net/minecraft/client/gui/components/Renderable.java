/* Stand-in for Minecraft's Renderable (the host game is not served): something a screen draws. */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {
    void render(GuiGraphics graphics, int mouseX, int mouseY, float partial);
}
