/* Stand-in for Minecraft's GuiGraphics (the host game is not served): records the text it is asked to draw and draws nothing else. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    public final List<String> text = new ArrayList<>();

    public PoseStack pose() { return pose; }

    /**
     * Returns x plus six pixels a character and ignores the shadow flag and colour; Minecraft's
     * drawString returns one more pixel when a shadow is drawn.
     */
    public int drawString(Font font, String value, int x, int y, int color, boolean shadow) { text.add(value); return x + font.width(value); }

    public int drawString(Font font, Component value, int x, int y, int color, boolean shadow) { return drawString(font, value.getString(), x, y, color, shadow); }

    public int drawString(Font font, FormattedCharSequence value, int x, int y, int color, boolean shadow) { return drawString(font, value.text(), x, y, color, shadow); }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) { }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) { }

    public void fill(int minX, int minY, int maxX, int maxY, int color) { }

    public void renderItem(ItemStack stack, int x, int y) { }

    public void renderTooltip(Font font, Component value, int x, int y) { text.add(value.getString()); }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) { lines.forEach(line -> text.add(line.getString())); }
}
