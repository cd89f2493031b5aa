/*
 * Draws the client-side panel for a power block's menu, reading its figures from the menu's synced
 * data slots every frame instead of keeping its own state. renderBg paints the panel and three
 * fill bars, and renderLabels writes the matching numbers, status text and hints beside them. init
 * adds a guide button and a close button; the guide opens PowerAssemblyScreen with this screen as
 * parent, choosing the structure kind from data slot 0.
 */
package com.lorvivik.resonance.client;

import com.lorvivik.resonance.compat.hv.HighVoltageInput;
import com.lorvivik.resonance.menu.PowerMenu;
import com.lorvivik.resonance.power.PowerState;
import com.lorvivik.resonance.power.PowerStructure;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.menu.AbstractSimiContainerScreen;
import com.simibubi.create.foundation.gui.widget.IconButton;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class PowerScreen extends AbstractSimiContainerScreen<PowerMenu> {

    public PowerScreen(PowerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The window is 256 by 220, the same size renderBg paints, so buttons at x offset 228 sit
        // inside the panel.
        setWindowSize(256, 220);
    }

    @Override
    protected void init() {
        super.init();
        var help = new IconButton(leftPos + 228, topPos + 6, AllIcons.I_CONFIG_OPEN);
        help.setToolTip(Component.translatable("gui.create_resonance.guide"));
        // Slot 0 equal to zero picks the timing guide and any other value picks the conditioner
        // guide; the slot is read on click, not when init runs.
        help.withCallback(() -> minecraft.setScreen(new PowerAssemblyScreen(this,
                menu.data.get(0) == 0
                        ? PowerStructure.Kind.TIMING
                        : PowerStructure.Kind.CONDITIONER)));
        addRenderableWidget(help);
        var close = new IconButton(leftPos + 228, topPos + 194, AllIcons.I_CONFIRM);
        close.withCallback(() -> onClose());
        addRenderableWidget(close);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partial, int mouseX, int mouseY) {
        CreateGui.panel(g, leftPos, topPos, 256, 220);
        // Each bar fills by value over maximum, using the same pairs renderLabels prints: the
        // stored pair at 3 and 5, then the two conditioners at 15/17 and 19/21.
        CreateGui.bar(g, leftPos + 16, topPos + 75, 224, 8,
                ratio(menu.number(3, 2), menu.number(5, 2)));
        CreateGui.bar(g, leftPos + 16, topPos + 118, 104, 6,
                ratio(menu.number(15, 2), menu.number(17, 2)));
        CreateGui.bar(g, leftPos + 136, topPos + 118, 104, 6,
                ratio(menu.number(19, 2), menu.number(21, 2)));
    }

    /**
     * A zero or negative maximum returns 0, so the bar stays empty instead of filling by infinity
     * or NaN; e.g. 50 of 200 gives 0.25.
     */
    private static double ratio(long value, long max) {
        return max <= 0 ? 0 : (double) value / max;
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, 14, 10, CreateGui.INK, false);
        // The state index is clamped into the enum's range, so an out-of-range synced value shows
        // the first or last state instead of throwing.
        int rawState = menu.data.get(36);
        var state = PowerState.values()[Math.max(0,
                Math.min(rawState, PowerState.values().length - 1))];
        int y = 31;
        int stateLines = 0;
        // State text wraps at 224 pixels, and at most two lines are drawn, 10 pixels apart
        // starting at y 31.
        for (var line : font.split(Component.translatable(state.key()), 224)) {
            g.drawString(font, line, 16, y + stateLines++ * 10, CreateGui.ACCENT, false);
            if (stateLines == 2) break;
        }
        // The high-voltage detail line at y 43 only fits when the state took one line, so it is
        // skipped once two were drawn; its status index is clamped like the state.
        if (state == PowerState.NO_HV && menu.data.get(0) == 0 && stateLines < 2) {
            var statuses = HighVoltageInput.Status.values();
            int status = Math.max(0, Math.min(menu.data.get(14), statuses.length - 1));
            g.drawString(font, Component.translatable(statuses[status].key()),
                    16, y + 12, CreateGui.DIM, false);
        }

        text(g, "gui.create_resonance.power_stored", 16, 60);
        right(g, ResonanceScreen.compact(menu.number(3, 2)) + " / "
                + ResonanceScreen.compact(menu.number(5, 2)) + " FE", 240, 60);

        text(g, "gui.create_resonance.conditioner_a", 16, 95);
        text(g, "gui.create_resonance.conditioner_b", 136, 95);
        right(g, ResonanceScreen.compact(menu.number(15, 2)) + " FE", 120, 106);
        right(g, ResonanceScreen.compact(menu.number(19, 2)) + " FE", 240, 106);

        text(g, "gui.create_resonance.power_pulse", 16, 138);
        right(g, ResonanceScreen.compact(menu.number(12, 2)) + " FE", 240, 138);

        text(g, "gui.create_resonance.power_automatic", 16, 160);
        // Slot 23 above zero shows the connected hint, otherwise the conduit hint.
        text(g, menu.data.get(23) > 0
                ? "gui.create_resonance.power_connected_hint"
                : "gui.create_resonance.power_conduit_hint", 16, 173);

        // Coordinates appear only when slot 2 is zero, each cast from long to int for display.
        if (menu.data.get(2) == 0) {
            String position = "X" + (int) menu.number(24, 2)
                    + " Y" + (int) menu.number(26, 2)
                    + " Z" + (int) menu.number(28, 2);
            g.drawString(font, position, 16, 195, CreateGui.DIM, false);
        }
    }

    private void text(GuiGraphics g, String key, int x, int y) {
        g.drawString(font, Component.translatable(key), x, y, CreateGui.INK, false);
    }

    /**
     * Right-aligns text so it ends at the given x; e.g. text 30 pixels wide with right 240 starts
     * at 210.
     */
    private void right(GuiGraphics g, String text, int right, int y) {
        g.drawString(font, text, right - font.width(text), y, CreateGui.DIM, false);
    }
}
