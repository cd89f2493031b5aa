/* Stand-in for NeoForge's ConfigurationScreen (the loader is not served): the generic config editor, which returns to its parent. */
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends Screen {
    private final Screen parent;

    public ConfigurationScreen(ModContainer container, Screen parent) {
        super(Component.literal(container.getModId()));
        this.parent = parent;
    }

    @Override public void onClose() { minecraft.setScreen(parent); }
}
