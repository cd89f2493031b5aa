/* Stand-in for Minecraft's Player (the host game is not served): a player with a position, hands, inventory, open menu and last message. */
package net.minecraft.world.entity.player;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Player {
    private final Level level;
    private final Inventory inventory = new Inventory(this);
    private ItemStack mainHand = ItemStack.EMPTY, offHand = ItemStack.EMPTY;
    private double x, y, z;
    private float yRot;
    public int tickCount;
    public AbstractContainerMenu containerMenu;
    /** The last message shown to the player, and whether it went to the action bar. */
    public Component lastMessage;
    public boolean lastMessageOverlay;

    public Player(Level level) { this.level = level; }

    public Level level() { return level; }
    public Inventory getInventory() { return inventory; }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    /** The horizontal way the player looks: yaw 0 is south, 90 west, 180 north, 270 east. */
    public Direction getDirection() {
        Direction[] byQuarter = {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST};
        return byQuarter[Math.floorMod(Math.round(yRot / 90F), 4)];
    }
    public double distanceToSqr(double px, double py, double pz) { double dx = x - px, dy = y - py, dz = z - pz; return dx * dx + dy * dy + dz * dz; }
    public double distanceToSqr(Vec3 point) { return distanceToSqr(point.x, point.y, point.z); }
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? mainHand : offHand; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { if (hand == InteractionHand.MAIN_HAND) mainHand = stack; else offHand = stack; }
    public ItemStack getMainHandItem() { return mainHand; }
    public ItemStack getOffhandItem() { return offHand; }
    public boolean isCreative() { return false; }
    public void displayClientMessage(Component message, boolean overlay) { lastMessage = message; lastMessageOverlay = overlay; }
}
