/*
 * Draws Create-styled screen pieces from Create's own GUI textures and holds shared text colours.
 * `panel` builds a resizable frame by nine-slicing the player inventory texture. `slot` draws a
 * slot background, and `bar` draws a progress bar whose fill is tiled from a label texture.
 */
package com.lorvivik.resonance.client;

import com.simibubi.create.foundation.gui.AllGuiTextures;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class CreateGui {
    public static final int INK = 0x575F7A, DIM = 0xFF676775, ACCENT = 0xFF267B79;

    public static void panel(GuiGraphics graphics, int x, int y, int w, int h) {
        ResourceLocation texture = AllGuiTextures.PLAYER_INVENTORY.location;
        // The centre is one texel at (4, 4) stretched over the interior. Edges stretch one-texel
        // strips, and corners copy 4×4 pixels from the texture's corners at x 0 and 172 and y 0
        // and 94. Sizes below 8 leave no room for the middle pieces.
        graphics.blit(texture, x + 4, y + 4, w - 8, h - 8, 4f, 4f, 1, 1, 256, 256);
        graphics.blit(texture, x, y, 0, 0, 4, 4); graphics.blit(texture, x + w - 4, y, 172, 0, 4, 4);
        graphics.blit(texture, x, y + h - 4, 0, 94, 4, 4); graphics.blit(texture, x + w - 4, y + h - 4, 172, 94, 4, 4);
        graphics.blit(texture, x + 4, y, w - 8, 4, 4f, 0f, 1, 4, 256, 256); graphics.blit(texture, x + 4, y + h - 4, w - 8, 4, 4f, 94f, 1, 4, 256, 256);
        graphics.blit(texture, x, y + 4, 4, h - 8, 0f, 4f, 4, 1, 256, 256); graphics.blit(texture, x + w - 4, y + 4, 4, h - 8, 172f, 4f, 4, 1, 256, 256);
    }

    public static void slot(GuiGraphics graphics, int x, int y) { AllGuiTextures.JEI_SLOT.render(graphics, x, y); }

    public static void bar(GuiGraphics graphics, int x, int y, int w, int h, double progress) {
        AllGuiTextures base = AllGuiTextures.VALUE_SETTINGS_BAR_BG;
        graphics.blit(base.location, x, y, w, h, base.getStartX(), base.getStartY(), 1, 1, 256, 256);
        // Progress is clamped to 0–1 before scaling. Example: a width of 100 and progress 0.333
        // fills 33 pixels.
        int filled = (int) Math.round(Math.max(0, Math.min(1, progress)) * w);
        if (filled == 0) return;
        AllGuiTextures fill = AllGuiTextures.VALUE_SETTINGS_LABEL_BG;
        // The fill repeats in tiles two pixels inside each edge of the label texture, so its
        // border is never drawn; the last tile is cut to the remaining width.
        int tile = fill.getWidth() - 4;
        for (int drawn = 0; drawn < filled; drawn += tile) {
            int amount = Math.min(tile, filled - drawn);
            graphics.blit(fill.location, x + drawn, y + 1, amount, Math.max(1, h - 2),
                    fill.getStartX() + 2f, fill.getStartY() + 2f, amount, fill.getHeight() - 4, 256, 256);
        }
    }

    private CreateGui() {}
}
