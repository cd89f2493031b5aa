/*
 * Shows a build guide for one power structure kind over a parent PowerScreen. Each cell of the
 * kind's layout is drawn as the matching block icon, with terminal badges and wrapped translated
 * instructions. The timing layout is shown from above using x and z, and the conditioner as front
 * and back views split on z. Closing returns to the parent, and ticking closes everything once the
 * player's open container is no longer the parent's menu.
 */
package com.lorvivik.resonance.client;

import com.lorvivik.resonance.power.PowerStructure;
import com.lorvivik.resonance.power.TerminalRole;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.util.Locale;

import net.createmod.catnip.gui.AbstractSimiScreen;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public final class PowerAssemblyScreen extends AbstractSimiScreen {
    private final PowerScreen parent;
    private final PowerStructure.Kind kind;

    public PowerAssemblyScreen(PowerScreen parent, PowerStructure.Kind kind) {
        // The title key comes from the lowercased kind, e.g. TIMING gives
        // gui.create_resonance.power_build_timing.
        super(Component.translatable("gui.create_resonance.power_build_" + kind.name().toLowerCase(Locale.ROOT)));
        this.parent = parent;
        this.kind = kind;
        setWindowSize(294, 236);
    }

    @Override
    protected void init() {
        super.init();
        // Confirm button in the lower-right corner returns to the parent through onClose.
        IconButton back = new IconButton(guiLeft + 260, guiTop + 208, AllIcons.I_CONFIRM);
        back.withCallback(this::onClose);
        addRenderableWidget(back);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public void tick() {
        super.tick();
        // Once the parent's menu is no longer the open container, returning to the parent would be
        // stale, so all screens close.
        if (minecraft.player == null || minecraft.player.containerMenu != parent.getMenu())
            minecraft.setScreen(null);
    }

    private void label(GuiGraphics g, String key, int x, int y) {
        g.drawString(font, Component.translatable(key), guiLeft + x, guiTop + y, CreateGui.INK, false);
    }

    private void wrap(GuiGraphics g, String key, int y) {
        int i = 0;
        for (FormattedCharSequence line : font.split(Component.translatable(key), 262))
            g.drawString(font, line, guiLeft + 16, guiTop + y + (i++) * 10, CreateGui.INK, false);
    }

    @Override
    protected void renderWindow(GuiGraphics g, int mouseX, int mouseY, float partial) {
        CreateGui.panel(g, guiLeft, guiTop, 294, 236);
        // Centres the title on x = 147, half the 294-pixel window.
        g.drawString(font, title, guiLeft + 147 - font.width(title) / 2, guiTop + 12, CreateGui.INK, false);
        if (kind == PowerStructure.Kind.TIMING) {
            label(g, "gui.create_resonance.power_top_view", 20, 40);
            for (PowerStructure.Cell cell : PowerStructure.TIMING) {
                int x = 36 + cell.x() * 24;
                // z is flipped so higher z sits higher on screen: z = 1 lands at 60, z = 0 at 84
                // and z = -1 at 108.
                int y = 60 + (1 - cell.z()) * 24;
                part(g, cell, x, y);
            }
            wrap(g, "gui.create_resonance.power_timing_parts", 118);
            wrap(g, "gui.create_resonance.power_timing_build", 143);
        } else {
            label(g, "gui.create_resonance.power_front", 30, 40);
            label(g, "gui.create_resonance.power_back", 132, 40);
            for (PowerStructure.Cell cell : PowerStructure.CONDITIONER) {
                // The front (z = 0) grid starts at 24 and the back at 128; x+1 turns x = -1 into
                // column 0, and y is flipped so y = 2 is the top row at 60.
                int x = (cell.z() == 0 ? 24 : 128) + (cell.x() + 1) * 22;
                int y = 60 + (2 - cell.y()) * 22;
                part(g, cell, x, y);
            }
            wrap(g, "gui.create_resonance.power_conditioner_parts", 139);
            wrap(g, "gui.create_resonance.power_conditioner_build", 164);
        }
        wrap(g, "gui.create_resonance.power_build_controls", 205);
    }

    private void part(GuiGraphics g, PowerStructure.Cell cell, int x, int y) {
        // Shows the block this kind uses for the cell's part; only terminals get a badge.
        g.renderItem(new ItemStack(PowerStructure.block(kind, cell.part())), guiLeft + x, guiTop + y);
        if (cell.part() != PowerStructure.Part.TERMINAL)
            return;
        String mark = switch (cell.role()) {
            case HV_INPUT, CONDITIONER_INPUT -> "I";
            case OUTPUT_A -> "A";
            case OUTPUT_B -> "B";
            case CONDITIONER_OUTPUT -> "O";
            default -> "?";
        };
        // Input terminals get a rust badge and every other role a gold one.
        boolean input = cell.role() == TerminalRole.HV_INPUT || cell.role() == TerminalRole.CONDITIONER_INPUT;
        g.pose().pushPose();
        // Lifts the badge in depth so it draws over the item icon rendered just before.
        g.pose().translate(0, 0, 300);
        // An 8 by 9 badge over the lower-right corner of the 16-pixel icon.
        g.fill(guiLeft + x + 10, guiTop + y + 9, guiLeft + x + 18, guiTop + y + 18,
                input ? 0xFF895338 : 0xFF9D844B);
        g.drawString(font, mark, guiLeft + x + 11, guiTop + y + 9, 0xFFE7F6ED, false);
        g.pose().popPose();
    }
}
