/*
 * Registers this mod's Ponder plugin with the Ponder index when the mod is constructed on the
 * client.
 */
package com.lorvivik.resonance.client.ponder;

import net.createmod.ponder.foundation.PonderIndex;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;

/**
 * Client-only entry point that registers the Ponder plugin.
 */
@Mod(value = "create_resonance", dist = Dist.CLIENT)
public final class EchoPonderClient {
    public EchoPonderClient() {
        PonderIndex.addPlugin(new EchoPonderPlugin());
    }
}
