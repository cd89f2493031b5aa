/* Stand-in for Create's AbstractSimiContainerScreen (Create is not served): a menu's screen with a centred window, background and labels. */
package com.simibubi.create.foundation.gui.menu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Extends Screen rather than AbstractContainerScreen as Create's does, so no slots are drawn or
 * handled here.
 */
public abstract class AbstractSimiContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth, imageHeight, leftPos, topPos;

    protected AbstractSimiContainerScreen(T menu, Inventory inventory, Component title) { super(title); this.menu = menu; }

    public T getMenu() { return menu; }

    protected void setWindowSize(int width, int height) { imageWidth = width; imageHeight = height; }

    @Override protected void init() { leftPos = (width - imageWidth) / 2; topPos = (height - imageHeight) / 2; }

    @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        renderBg(graphics, partial, mouseX, mouseY);
        super.render(graphics, mouseX, mouseY, partial);
        renderLabels(graphics, mouseX, mouseY);
    }

    protected abstract void renderBg(GuiGraphics graphics, float partial, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) { }

    /**
     * Create draws the player inventory background and label here; this stub draws nothing.
     */
    protected void renderPlayerInventory(GuiGraphics graphics, int x, int y) { }

    /** Whether the mouse is inside the rectangle given relative to the window. */
    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        double relativeX = mouseX - leftPos, relativeY = mouseY - topPos;
        return relativeX >= x - 1 && relativeX < x + width + 1 && relativeY >= y - 1 && relativeY < y + height + 1;
    }
}
