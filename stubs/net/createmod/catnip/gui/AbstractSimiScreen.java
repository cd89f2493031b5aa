/* Stand-in for Catnip's AbstractSimiScreen (Catnip is not served): a screen with a centred window of a set size. */
package net.createmod.catnip.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class AbstractSimiScreen extends Screen {
    protected int windowWidth, windowHeight, guiLeft, guiTop;

    protected AbstractSimiScreen(Component title) { super(title); }

    protected void setWindowSize(int width, int height) { windowWidth = width; windowHeight = height; }

    @Override protected void init() { guiLeft = (width - windowWidth) / 2; guiTop = (height - windowHeight) / 2; }

    @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        renderWindow(graphics, mouseX, mouseY, partial);
        super.render(graphics, mouseX, mouseY, partial);
        renderWindowForeground(graphics, mouseX, mouseY, partial);
    }

    protected abstract void renderWindow(GuiGraphics graphics, int mouseX, int mouseY, float partial);

    protected void renderWindowForeground(GuiGraphics graphics, int mouseX, int mouseY, float partial) { }
}
