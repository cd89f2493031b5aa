/* Stand-in for NeoForge's RegisterCapabilitiesEvent (the loader is not served): each firing registers every provider anew. */
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    public RegisterCapabilitiesEvent() { BlockCapability.ALL.forEach(BlockCapability::clear); }

    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability, BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        capability.register(type, provider);
    }
}
