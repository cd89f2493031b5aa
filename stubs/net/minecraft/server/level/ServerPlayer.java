/* Stand-in for Minecraft's ServerPlayer (the host game is not served): opening a menu makes it from the provider. */
package net.minecraft.server.level;

import java.util.OptionalInt;

import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    private int nextContainerId;

    public ServerPlayer(Level level) { super(level); }

    public OptionalInt openMenu(MenuProvider provider) {
        containerMenu = provider.createMenu(++nextContainerId, getInventory(), this);
        return containerMenu == null ? OptionalInt.empty() : OptionalInt.of(nextContainerId);
    }
}
