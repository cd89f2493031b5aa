/* Stand-in for NeoForge's RegisterMenuScreensEvent (the loader is not served): collects the screen for each menu type. */
package net.neoforged.neoforge.client.event;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.Event;

public class RegisterMenuScreensEvent extends Event {
    public final Map<MenuType<?>, ScreenConstructor<?, ?>> screens = new HashMap<>();

    public <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        // A second factory for the same menu type silently replaces the first here, while the
        // game's menu screen registry throws on a duplicate.
        screens.put(type, factory);
    }

    @FunctionalInterface
    public interface ScreenConstructor<M extends AbstractContainerMenu, U extends Screen> {
        U create(M menu, Inventory inventory, Component title);
    }
}
