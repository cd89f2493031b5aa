/*
 * Gives the player a client settings page that cycles or toggles particle density, arcs, sounds,
 * hum volume and the coolant visual. Each change is written to ResonanceClientConfig and saved at
 * once. renderWindow shows the current values next to the buttons and a line about the server's
 * energy cost. Closing returns to the parent screen, and when the parent is the chamber screen,
 * tick closes everything once that menu is no longer open.
 */
package com.lorvivik.resonance.client;

import com.lorvivik.resonance.ResonanceClientConfig;
import com.lorvivik.resonance.ResonanceConfig;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;

import net.createmod.catnip.gui.AbstractSimiScreen;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;

public final class ResonanceSettingsScreen extends AbstractSimiScreen{ private final Screen parent; public ResonanceSettingsScreen(Screen p){super(Component.translatable("gui.create_resonance.settings")); parent=p; setWindowSize(256,220);} 
 /**
  * Particles cycle 0 → 0.35 → 0.65 → 1 → 0, with thresholds so values set elsewhere snap to the
  * next step. Volume steps by 0.25 and wraps to 0 past 1, and the 1.001 limit keeps 1.0 reachable
  * despite rounding error. The advanced button does nothing if no mod container with that id is
  * present.
  */
 @Override protected void init(){super.init(); button(218,35,AllIcons.I_ADD,"gui.create_resonance.particle_hint",()->{double old=ResonanceClientConfig.PARTICLES.get(),n=old<.2?.35:old<.5?.65:old<.9?1:0;ResonanceClientConfig.PARTICLES.set(n);ResonanceClientConfig.SPEC.save();}); button(218,63,AllIcons.I_PLACEMENT_SETTINGS,"gui.create_resonance.arc_hint",()->{ResonanceClientConfig.ARCS.set(!ResonanceClientConfig.ARCS.get());ResonanceClientConfig.SPEC.save();}); button(218,91,AllIcons.I_PLACEMENT_SETTINGS,"gui.create_resonance.sound_hint",()->{ResonanceClientConfig.SOUND.set(!ResonanceClientConfig.SOUND.get());ResonanceClientConfig.SPEC.save();}); button(218,119,AllIcons.I_ADD,"gui.create_resonance.volume_hint",()->{double n=ResonanceClientConfig.HUM_VOLUME.get()+.25;ResonanceClientConfig.HUM_VOLUME.set(n>1.001?0:n);ResonanceClientConfig.SPEC.save();}); button(218,147,AllIcons.I_PLACEMENT_SETTINGS,"gui.create_resonance.coolant_hint",()->{ResonanceClientConfig.COOLANT.set(!ResonanceClientConfig.COOLANT.get());ResonanceClientConfig.SPEC.save();}); button(14,194,AllIcons.I_CONFIG_OPEN,"gui.create_resonance.advanced_config",()->ModList.get().getModContainerById("create_resonance").ifPresent(c->minecraft.setScreen(new ConfigurationScreen(c,this)))); button(226,194,AllIcons.I_CONFIRM,"gui.back",this::onClose);} 
 /**
  * Positions are relative to the window's top-left corner, and every button gets its tooltip from
  * the given translation key.
  */
 private void button(int x,int y,AllIcons i,String key,Runnable r){IconButton b=new IconButton(guiLeft+x,guiTop+y,i);b.setToolTip(Component.translatable(key));b.withCallback(r);addRenderableWidget(b);} 
 /**
  * Returns to the screen that opened this one instead of closing the UI, so the back button and
  * Escape both lead to the parent.
  */
 @Override public void onClose(){minecraft.setScreen(parent);} 
 // Close entirely once the player no longer has the chamber menu open
 @Override public void tick(){super.tick();if(parent instanceof ResonanceScreen s&&(minecraft.player==null||minecraft.player.containerMenu!=s.getMenu()))minecraft.setScreen(null);} 
 /**
  * Percent rows round the stored fraction, so 0.35 reads "35%". The server line shows the energy
  * per shard only while ResonanceConfig.SPEC is loaded, and a read-only notice otherwise.
  */
 @Override protected void renderWindow(GuiGraphics g,int mouseX,int mouseY,float partial){CreateGui.panel(g,guiLeft,guiTop,256,220);g.drawString(font,title,guiLeft+(windowWidth-font.width(title))/2,guiTop+10,CreateGui.INK,false);row(g,"gui.create_resonance.particles",40,Math.round(ResonanceClientConfig.PARTICLES.get()*100)+"%");row(g,"gui.create_resonance.arcs",68,Component.translatable(ResonanceClientConfig.ARCS.get()?"options.on":"options.off").getString());row(g,"gui.create_resonance.sounds",96,Component.translatable(ResonanceClientConfig.SOUND.get()?"options.on":"options.off").getString());row(g,"gui.create_resonance.hum_volume",124,Math.round(ResonanceClientConfig.HUM_VOLUME.get()*100)+"%");row(g,"gui.create_resonance.coolant_visual",152,Component.translatable(ResonanceClientConfig.COOLANT.get()?"options.on":"options.off").getString());Component server=ResonanceConfig.SPEC.isLoaded()?Component.translatable("gui.create_resonance.server_cost",ResonanceScreen.compact(ResonanceConfig.ENERGY_PER_SHARD.get())):Component.translatable("gui.create_resonance.server_readonly");g.drawString(font,server,guiLeft+(windowWidth-font.width(server))/2,guiTop+180,CreateGui.DIM,false);} 
 /**
  * The label is left-aligned at 14 and the value is right-aligned to end at 205, just left of the
  * buttons at 218.
  */
 private void row(GuiGraphics g,String key,int y,String value){g.drawString(font,Component.translatable(key),guiLeft+14,guiTop+y,CreateGui.INK,false);g.drawString(font,value,guiLeft+205-font.width(value),guiTop+y,CreateGui.ACCENT,false);} }
