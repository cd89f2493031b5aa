/* Stand-in for Create's AllGuiTextures (Create is not served): regions of Create's GUI sheets; the sizes here are the stand-in's own. */
package com.simibubi.create.foundation.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public enum AllGuiTextures {
    PLAYER_INVENTORY("player_inventory", 0, 0, 176, 108),
    JEI_SLOT("jei/widgets", 0, 0, 18, 18),
    JEI_ARROW("jei/widgets", 19, 10, 42, 10),
    VALUE_SETTINGS_BAR_BG("value_settings", 0, 0, 1, 1),
    VALUE_SETTINGS_LABEL_BG("value_settings", 0, 20, 16, 12);

    public final ResourceLocation location;
    private final int startX, startY, width, height;

    AllGuiTextures(String sheet, int startX, int startY, int width, int height) {
        this.location = ResourceLocation.fromNamespaceAndPath("create", "textures/gui/" + sheet + ".png");
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
    }

    public int getStartX() { return startX; }
    public int getStartY() { return startY; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public void render(GuiGraphics graphics, int x, int y) { graphics.blit(location, x, y, startX, startY, width, height); }
}
