/*
 * Draws the chamber's status panel from the menu's synced integers (menu.data) and the longs
 * returned by menu.number, and offers three buttons: the assembly guide, client settings, and a
 * run toggle. renderBg draws the panel, bars and slots, renderLabels draws the text, and render
 * swaps the run icon and adds hover tooltips. All three re-read the data every frame, and the run
 * button is the only state kept between frames. detail builds the one-line status shown both as a
 * label and in tooltips, and compact and duration format its numbers.
 */
package com.lorvivik.resonance.client;

import com.lorvivik.resonance.compat.hv.HighVoltageInput;
import com.lorvivik.resonance.content.ChamberState;
import com.lorvivik.resonance.content.PortMode;
import com.lorvivik.resonance.content.ResonanceStructure;
import com.lorvivik.resonance.menu.ResonanceMenu;
import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.menu.AbstractSimiContainerScreen;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class ResonanceScreen extends AbstractSimiContainerScreen<ResonanceMenu> {
    private IconButton runButton;
    public ResonanceScreen(ResonanceMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title); setWindowSize(256,236); }
    @Override protected void init() {
        super.init();
        IconButton guide = new IconButton(leftPos+228, topPos+6, AllIcons.I_CONFIG_OPEN);
        guide.setToolTip(Component.translatable("gui.create_resonance.guide"));
        // The layout is read when the button is clicked, so the guide matches the chamber's layout
        // at that moment, and the guide gets this screen as its parent.
        guide.withCallback(() -> minecraft.setScreen(new AssemblyScreen(this, layout())));
        addRenderableWidget(guide);
        IconButton settings = new IconButton(leftPos+184, topPos+6, AllIcons.I_PLACEMENT_SETTINGS);
        settings.setToolTip(Component.translatable("gui.create_resonance.settings"));
        settings.withCallback(() -> minecraft.setScreen(new ResonanceSettingsScreen(this)));
        addRenderableWidget(settings);
        runButton = new IconButton(leftPos+206, topPos+6, AllIcons.I_PAUSE);
        runButton.setToolTip(Component.translatable("gui.create_resonance.toggle"));
        // handleInventoryButtonClick sends button id 0 for this container to the server. The null
        // check skips the click when there is no game mode.
        runButton.withCallback(() -> { if(minecraft.gameMode!=null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId,0); });
        addRenderableWidget(runButton);
    }
    // Data slot 24 holds 1 for the legacy chamber layout
    private ResonanceStructure.Layout layout(){return menu.data.get(24)==1?ResonanceStructure.Layout.LEGACY:ResonanceStructure.Layout.LARGE;}
    /**
     * In the LARGE layout the capacity is split between two coil bars: the left one gets the
     * rounded-up half and the right one the rounded-down half, so a capacity of 7 gives 4 and 3.
     * Every bar goes through ratio, so a zero target or capacity draws an empty bar instead of
     * dividing by zero.
     */
    @Override protected void renderBg(GuiGraphics g,float partial,int mouseX,int mouseY){int x=leftPos,y=topPos; CreateGui.panel(g,x,y,256,128); renderPlayerInventory(g,x+40,y+128); long paid=menu.number(3,4),target=menu.number(7,4); CreateGui.bar(g,x+14,y+55,228,8,target>0?(double)paid/target:0); if(layout()==ResonanceStructure.Layout.LARGE){long capacity=menu.number(16,2);CreateGui.bar(g,x+14,y+92,51,3,ratio(menu.number(34,2),capacity/2+capacity%2));CreateGui.bar(g,x+71,y+92,51,3,ratio(menu.number(36,2),capacity/2));} else CreateGui.bar(g,x+14,y+92,108,3,ratio(menu.number(1,2),menu.number(16,2))); CreateGui.bar(g,x+134,y+92,108,3,ratio(menu.number(46,2),menu.number(48,2)));for(int sx:new int[]{37,118,199}) CreateGui.slot(g,x+sx,y+108);AllGuiTextures.JEI_ARROW.render(g,x+68,y+112);AllGuiTextures.JEI_ARROW.render(g,x+149,y+112); }
    /**
     * With paid 1500 and target 6000 the percent reads "25.00%" and the right-aligned total reads
     * "1.5k / 6.0k FE". A target of 0 gives "0.00%" and "--". The seed/feed/harvest captions are
     * centred at 46, 127 and 208, nine pixels right of each 18-wide slot drawn in renderBg.
     */
    @Override protected void renderLabels(GuiGraphics g,int mouseX,int mouseY){g.drawString(font,title,14,9,CreateGui.INK,false); g.drawString(font,Component.translatable(menu.operatingState().key()),14,30,menu.data.get(18)>0?CreateGui.ACCENT:CreateGui.INK,false); long paid=menu.number(3,4),target=menu.number(7,4); g.drawString(font,String.format(Locale.ROOT,"%.2f%%",target>0?100.0*paid/target:0),14,44,CreateGui.INK,false); String total=compact(paid)+" / "+(target>0?compact(target):"--")+" FE"; g.drawString(font,total,242-font.width(total),44,CreateGui.DIM,false); g.drawString(font,font.plainSubstrByWidth(detail(),228),14,68,CreateGui.DIM,false); g.drawString(font,Component.translatable("gui.create_resonance.buffer",compact(menu.number(1,2))),14,81,CreateGui.INK,false); g.drawString(font,Component.translatable("gui.create_resonance.water",menu.number(46,2)),134,81,CreateGui.INK,false); centered(g,Component.translatable("gui.create_resonance.seed"),46,97); centered(g,Component.translatable("gui.create_resonance.feed"),127,97); centered(g,Component.translatable("gui.create_resonance.harvest"),208,97); }
    private String detail(){
        if(menu.operatingState()==ChamberState.HV_INPUT_REQUIRED) return Component.translatable("gui.create_resonance.hv_hint").getString();
        if(menu.operatingState()==ChamberState.LEGACY_UPGRADE_REQUIRED) return Component.translatable("gui.create_resonance.upgrade_hint").getString();
        if(menu.operatingState()==ChamberState.COIL_POWER_REQUIRED) return Component.translatable("gui.create_resonance.coil_power_hint").getString();
        // Data slot 15 holds a 1-based cell index, so 0 becomes -1 and fails the bounds check
        // below. The same check guards the cell lookup in render.
        int missing=menu.data.get(15)-1;
        if(menu.operatingState()==ChamberState.INCOMPLETE&&missing>=0&&missing<layout().cells().size()){
            ResonanceStructure.Cell cell=layout().cells().get(missing);
            Component name=cell.role()==ResonanceStructure.Role.AIR?Component.translatable("gui.create_resonance.empty_center"):ResonanceStructure.block(cell.role()).getName();
            return Component.translatable("gui.create_resonance.missing_world",(int)menu.number(38,2),(int)menu.number(40,2),(int)menu.number(42,2),name).getString();
        }
        // Data slot 33 holds the missing port's Role ordinal plus one, and 0 means no port is
        // named.
        if(menu.operatingState()==ChamberState.MISSING_PORTS&&menu.data.get(33)>0){ResonanceStructure.Role role=ResonanceStructure.Role.values()[menu.data.get(33)-1];return Component.translatable("gui.create_resonance.missing_port",Component.translatable(PortMode.of(role).key())).getString();}
        // Work is FE per tick, so the remaining FE is divided by work*20 to get seconds. For
        // example, 120000 FE left at 100 FE/t gives 60 s, shown as "1m 00s". Rates below 1 FE/t
        // keep three decimals, such as "0.250", and larger rates are cut to a whole number before
        // compacting.
        long paid=menu.number(3,4),target=menu.number(7,4);double work=menu.averageEnergyPerTick();String eta=work>0&&target>0?duration((long)Math.ceil((target-paid)/(work*20))):"--";String rate=work>0&&work<1?String.format(Locale.ROOT,"%.3f",work):compact((long)work);return rate+" FE/t | "+menu.data.get(12)+" RPM | "+eta;
    }
    private void centered(GuiGraphics g,Component text,int x,int y){g.drawString(font,text,x-font.width(text)/2,y,CreateGui.INK,false);} 
    /**
     * The run icon is set before super.render so it draws in the same frame: pause while data slot
     * 25 is positive, play otherwise. The detail-line tooltip depends on the state. INCOMPLETE
     * adds the cell's local position and layer, GROWING adds the averaging window and instant
     * work, and HV_INPUT_REQUIRED gets no detail tooltip. In that state, with the LARGE layout,
     * the coil-buffer and HV bank tooltip appears over the same line instead.
     */
    @Override public void render(GuiGraphics g,int mouseX,int mouseY,float partial){if(runButton!=null)runButton.setIcon(menu.data.get(25)>0?AllIcons.I_PAUSE:AllIcons.I_PLAY);super.render(g,mouseX,mouseY,partial);if(isHovering(14,43,228,22,mouseX,mouseY))g.renderTooltip(font,Component.literal(String.format(Locale.ROOT,"%,d / %,d FE",menu.number(3,4),menu.number(7,4))),mouseX,mouseY);if(isHovering(14,67,228,12,mouseX,mouseY)){int missing=menu.data.get(15)-1;if(menu.operatingState()==ChamberState.INCOMPLETE&&missing>=0&&missing<layout().cells().size()){ResonanceStructure.Cell cell=layout().cells().get(missing);g.renderComponentTooltip(font,List.of(Component.literal(detail()),Component.translatable("gui.create_resonance.missing_local",cell.x(),cell.y(),cell.z(),cell.y()+1,layout().height),Component.translatable("gui.create_resonance.missing_highlight")),mouseX,mouseY);} else if(menu.operatingState()==ChamberState.GROWING){g.renderComponentTooltip(font,List.of(Component.literal(detail()),Component.translatable("gui.create_resonance.average_window",menu.data.get(54)),Component.translatable("gui.create_resonance.instant_work",menu.number(13,2))),mouseX,mouseY);} else if(menu.operatingState()!=ChamberState.HV_INPUT_REQUIRED) g.renderTooltip(font,Component.literal(detail()),mouseX,mouseY);}if(layout()==ResonanceStructure.Layout.LARGE&&(isHovering(14,80,108,16,mouseX,mouseY)||menu.operatingState()==ChamberState.HV_INPUT_REQUIRED&&isHovering(14,67,228,12,mouseX,mouseY)))g.renderComponentTooltip(font,List.of(Component.translatable("gui.create_resonance.coil_buffers",compact(menu.number(34,2)),compact(menu.number(36,2))),Component.translatable("gui.create_resonance.hv_left",hvStatus(0)),Component.translatable("gui.create_resonance.hv_right",hvStatus(1))),mouseX,mouseY);if(isHovering(37,108,18,18,mouseX,mouseY)&&menu.data.get(23)!=0)g.renderTooltip(font,Component.translatable("gui.create_resonance.seed_locked"),mouseX,mouseY);}
    // Out-of-range status values fall back to the first status
    private Component hvStatus(int bank){HighVoltageInput.Status[] statuses=HighVoltageInput.Status.values();int value=menu.data.get(44+bank);return Component.translatable(statuses[value>=0&&value<statuses.length?value:0].key());}
    /**
     * Returns 0 when b is zero or negative, so bars and ratios never become NaN or infinite.
     */
    private static double ratio(long a,long b){return b>0?(double)a/b:0;}
    /**
     * Picks the largest unit the value reaches, so 1_234_567 becomes "1.2M" and 999 stays "999".
     * Gigas keep two decimals and the other units one. Negative values fall through to the plain
     * number.
     */
    public static String compact(long value){if(value>=1_000_000_000_000L)return String.format(Locale.ROOT,"%.1fT",value/1e12);if(value>=1_000_000_000)return String.format(Locale.ROOT,"%.2fG",value/1e9);if(value>=1_000_000)return String.format(Locale.ROOT,"%.1fM",value/1e6);if(value>=1_000)return String.format(Locale.ROOT,"%.1fk",value/1e3);return Long.toString(value);} 
    /**
     * Times of an hour or more show hours and minutes, so 3725 becomes "1h 02m". Shorter times
     * show minutes and seconds, so 125 becomes "2m 05s".
     */
    private static String duration(long s){return s>=3600?String.format(Locale.ROOT,"%dh %02dm",s/3600,(s/60)%60):String.format(Locale.ROOT,"%dm %02ds",s/60,s%60);}
}
