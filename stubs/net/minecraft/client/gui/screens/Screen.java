/* Stand-in for Minecraft's Screen (the host game is not served): a titled screen that holds its widgets. */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    public final List<Renderable> renderables = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        renderables.clear();
        init();
    }

    protected void init() { }

    /**
     * Only renderables gets the widget here; Minecraft also adds it to the screen's children and
     * narratables, so widgets here receive no input or narration.
     */
    protected <T extends Renderable> T addRenderableWidget(T widget) { renderables.add(widget); return widget; }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        for (Renderable widget : renderables) widget.render(graphics, mouseX, mouseY, partial);
    }

    public void tick() { }

    public void removed() { }

    public void onClose() { minecraft.setScreen(null); }

    public Component getTitle() { return title; }
}
