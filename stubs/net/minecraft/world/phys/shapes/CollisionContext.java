/* Stand-in for Minecraft's CollisionContext (the host game is not served). */
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() { return new CollisionContext() { }; }
}
