/* Stand-in for Minecraft's client game mode (the host game is not served): sends a menu button click to the server's menu. */
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;

public class MultiPlayerGameMode {
    private final Player serverPlayer;

    public MultiPlayerGameMode(Player serverPlayer) { this.serverPlayer = serverPlayer; }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        if (serverPlayer.containerMenu != null && serverPlayer.containerMenu.containerId == containerId)
            serverPlayer.containerMenu.clickMenuButton(serverPlayer, buttonId);
    }
}
