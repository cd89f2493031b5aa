/*
 * Shows a paged, read-only guide to building the large chamber. Pages 0 to LAYOUT.height - 1 each
 * draw one layer as a 5 × 5 grid of items with letter badges. Page LAYOUT.height explains the
 * connector power hookup, and page LAYOUT.height + 1 lists parts and controls. renderWindow picks
 * the page body and records the hovered cell, which renderWindowForeground turns into a tooltip.
 * Closing returns to the parent screen.
 */
package com.lorvivik.resonance.client;

import com.lorvivik.resonance.content.PortMode;
import com.lorvivik.resonance.content.ResonanceContent;
import com.lorvivik.resonance.content.ResonanceStructure;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;

import net.createmod.catnip.gui.AbstractSimiScreen;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public final class AssemblyScreen extends AbstractSimiScreen {

    /**
     * Fixed to LARGE: the layout passed to the constructor only picks the starting page, never the
     * grid shown.
     */
    private static final ResonanceStructure.Layout LAYOUT = ResonanceStructure.Layout.LARGE;
    private final Screen parent;
    private int page;
    /**
     * Cleared at the start of each renderWindow and set by renderLayer, so it is non-null only on
     * layer pages while the pointer is over a slot.
     */
    private ResonanceStructure.Cell hovered;

    public AssemblyScreen(final Screen parent, final ResonanceStructure.Layout layout) {
        super(Component.translatable("gui.create_resonance.assembly"));
        this.parent = parent;
        // A LEGACY layout opens on the parts page (LAYOUT.height + 1); any other layout opens on
        // the first layer.
        this.page = layout == ResonanceStructure.Layout.LEGACY ? LAYOUT.height + 1 : 0;
        setWindowSize(294, 236);
    }

    @Override
    protected void init() {
        // Runs first so the window origin that the buttons are placed against matches the current
        // screen size.
        super.init();
        button(12, 34, AllIcons.I_CONFIG_PREV, "gui.create_resonance.previous",
                () -> page = (page + LAYOUT.height + 1) % (LAYOUT.height + 2));
        button(264, 34, AllIcons.I_CONFIG_NEXT, "gui.create_resonance.next",
                () -> page = (page + 1) % (LAYOUT.height + 2));
        button(12, 210, AllIcons.I_CONFIG_OPEN, "gui.create_resonance.power_help",
                () -> page = page < LAYOUT.height ? LAYOUT.height : 0);
        button(264, 210, AllIcons.I_CONFIRM, "gui.back", this::onClose);
    }

    private void button(final int x, final int y, final AllIcons icon, final String key, final Runnable action) {
        // Offsets are relative to the window origin guiLeft/guiTop.
        final IconButton button = new IconButton(guiLeft + x, guiTop + y, icon);
        button.setToolTip(Component.translatable(key));
        button.withCallback(action);
        addRenderableWidget(button);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public void tick() {
        super.tick();
        // When opened over a ResonanceScreen, if the player is gone or has a different container
        // open, the stale parent is skipped and all screens close.
        if (parent instanceof ResonanceScreen screen
                && (minecraft.player == null || minecraft.player.containerMenu != screen.getMenu())) {
            minecraft.setScreen(null);
        }
    }

    private void center(final GuiGraphics graphics, final Component text, final int y, final int color) {
        graphics.drawString(font, text, guiLeft + (windowWidth - font.width(text)) / 2, guiTop + y, color, false);
    }

    private void text(final GuiGraphics graphics, final String key, final int x, final int y, final int color) {
        graphics.drawString(font, Component.translatable(key), guiLeft + x, guiTop + y, color, false);
    }

    private void wrap(final GuiGraphics graphics, final String key, final int x, final int y,
                      final int width, final int color) {
        int line = y;
        // font.split breaks the text into lines no wider than width pixels, and each line is drawn
        // one font line height below the last.
        for (final FormattedCharSequence sequence : font.split(Component.translatable(key), width)) {
            graphics.drawString(font, sequence, guiLeft + x, guiTop + line, color, false);
            line += font.lineHeight;
        }
    }

    @Override
    protected void renderWindow(final GuiGraphics graphics, final int mouseX, final int mouseY,
                                final float partialTicks) {
        CreateGui.panel(graphics, guiLeft, guiTop, windowWidth, windowHeight);
        hovered = null;
        center(graphics, title, 10, CreateGui.INK);
        center(graphics, Component.translatable("layout.create_resonance.large"), 22, CreateGui.DIM);
        final Component heading = page < LAYOUT.height
                ? Component.translatable("gui.create_resonance.layer", page + 1, LAYOUT.height)
                : Component.translatable(page == LAYOUT.height
                ? "gui.create_resonance.power_page" : "gui.create_resonance.parts_page");
        center(graphics, heading, 40, CreateGui.INK);
        if (page < LAYOUT.height) {
            renderLayer(graphics, mouseX, mouseY);
        } else if (page == LAYOUT.height) {
            renderPower(graphics);
        } else {
            renderParts(graphics);
        }
        final String hint = page < LAYOUT.height ? "gui.create_resonance.layer_footer"
                : page == LAYOUT.height ? "gui.create_resonance.power_footer"
                : "gui.create_resonance.parts_footer";
        wrap(graphics, hint, 40, 214, 214, CreateGui.DIM);
    }

    private void renderLayer(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        final int left = guiLeft + 14;
        final int top = guiTop + 64;
        for (int z = 0; z < 5; z++) {
            for (int x = 0; x < 5; x++) {
                // Uses 18-pixel slots, so the 5 × 5 grid spans 90 pixels from left.
                CreateGui.slot(graphics, left + x * 18, top + z * 18);
            }
        }
        for (final ResonanceStructure.Cell cell : LAYOUT.cells()) {
            // Only cells whose y equals the current page belong to this layer.
            if (cell.y() != page) continue;
            // x is shifted by 2 and z is flipped, so a cell at x = 0, z = 0 lands in column 2 of
            // the bottom row (row 4).
            final int x = left + (cell.x() + 2) * 18;
            final int y = top + (4 - cell.z()) * 18;
            if (cell.role() != ResonanceStructure.Role.AIR) {
                graphics.renderItem(new ItemStack(ResonanceStructure.block(cell.role())), x + 1, y + 1);
                final String badge = switch (cell.role()) {
                    case COOLANT -> "W";
                    case FEED -> "I";
                    case OUTPUT -> "O";
                    case CONTROL_LINK -> "R";
                    case STATUS_LINK -> "T";
                    // The coil head badge shows only when page equals 5.
                    case COIL -> page == 5 ? "H" : "";
                    default -> "";
                };
                if (!badge.isEmpty()) {
                    graphics.pose().pushPose();
                    // Lifting to z 300 draws the badge over the item just rendered in the same
                    // slot.
                    graphics.pose().translate(0.0F, 0.0F, 300.0F);
                    graphics.fill(x + 10, y + 9, x + 18, y + 18, 0xEE203A3B);
                    graphics.drawString(font, badge, x + 11, y + 9, 0xFFE7F6ED, false);
                    graphics.pose().popPose();
                }
            }
            // Air cells can be hovered too. The bounds are half-open, so a pointer on the shared
            // edge of two slots hovers only the right or lower one.
            if (mouseX >= x && mouseX < x + 18 && mouseY >= y && mouseY < y + 18) hovered = cell;
        }
        final Component front = Component.translatable("gui.create_resonance.front");
        // The grid centre is 14 + 90 / 2 = 59, so the label sits centred under the grid.
        graphics.drawString(font, front, guiLeft + 59 - font.width(front) / 2,
                guiTop + 158, CreateGui.DIM, false);
        // The help key ends in the page number, giving one translation per layer.
        wrap(graphics, "gui.create_resonance.layer_help_" + page, 118, 64, 160, CreateGui.INK);
        final String[] legends = {"water", "feed", "harvest", "head", "control", "status"};
        for (int i = 0; i < legends.length; i++) {
            text(graphics, "gui.create_resonance.legend_" + legends[i],
                    14 + i % 3 * 92, 176 + i / 3 * 13, CreateGui.DIM);
        }
    }

    private void connector(final GuiGraphics graphics, final String id, final String key, final String wire,
                           final int y) {
        final var block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id));
        // An unregistered block id resolves to air, whose stack is empty, so the coil item is
        // drawn in its place.
        ItemStack stack = new ItemStack(block);
        if (stack.isEmpty()) {
            stack = new ItemStack(ResonanceContent.COIL.get());
        }
        graphics.renderItem(stack, guiLeft + 20, guiTop + y);
        text(graphics, key, 44, y, CreateGui.INK);
        text(graphics, wire, 44, y + 12, CreateGui.DIM);
    }

    private void renderPower(final GuiGraphics graphics) {
        wrap(graphics, "gui.create_resonance.hv_mount", 16, 62, 262, CreateGui.INK);
        connector(graphics, "immersiveengineering:connector_hv", "gui.create_resonance.hv_ie",
                "gui.create_resonance.hv_ie_wire", 85);
        connector(graphics, "createaddition:large_connector", "gui.create_resonance.hv_ca",
                "gui.create_resonance.hv_ca_wire", 113);
        connector(graphics, "powergrid:device_connector", "gui.create_resonance.hv_pg",
                "gui.create_resonance.hv_pg_wire", 141);
        wrap(graphics, "gui.create_resonance.hv_rules", 16, 174, 262, CreateGui.INK);
        center(graphics, Component.translatable("gui.create_resonance.hv_cost"), 196, CreateGui.ACCENT);
    }

    private void renderParts(final GuiGraphics graphics) {
        final String[] keys = {"casing", "glass", "coils", "controller", "ports"};
        for (int i = 0; i < keys.length; i++) {
            text(graphics, "gui.create_resonance.parts_" + keys[i],
                    18 + i % 2 * 134, 64 + i / 2 * 16, CreateGui.INK);
        }
        wrap(graphics, "gui.create_resonance.parts_links", 18, 116, 258, CreateGui.DIM);
        text(graphics, "gui.create_resonance.port_controls", 18, 145, CreateGui.ACCENT);
        wrap(graphics, "gui.create_resonance.wrench_controls", 18, 160, 258, CreateGui.INK);
        text(graphics, "gui.create_resonance.empty_hand", 18, 194, CreateGui.DIM);
    }

    @Override
    protected void renderWindowForeground(final GuiGraphics graphics, final int mouseX, final int mouseY,
                                          final float partialTicks) {
        if (hovered == null) return;
        // Port roles show their PortMode name, air cells read as the empty centre, and other roles
        // use the block's own name. The tooltip then adds the cell's raw coordinates.
        final Component role = ResonanceStructure.isPortRole(hovered.role())
                ? Component.translatable(PortMode.of(hovered.role()).key())
                : hovered.role() == ResonanceStructure.Role.AIR
                ? Component.translatable("gui.create_resonance.empty_center")
                : ResonanceStructure.block(hovered.role()).getName();
        graphics.renderTooltip(font,
                Component.translatable("gui.create_resonance.cell", role,
                        hovered.x(), hovered.y(), hovered.z()), mouseX, mouseY);
    }
}
