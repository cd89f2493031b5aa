/* Stand-in for Ponder's PonderLevel (Ponder is not served): the client-side level a lesson plays in. */
package net.createmod.ponder.api.level;

import net.minecraft.world.level.Level;

public class PonderLevel extends Level {
    public PonderLevel() { super(true); }
}
