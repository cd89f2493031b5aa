/*
 * The terminal block forwards energy between the outside world and the power structure that owns
 * its position. It finds its owning PowerBlockEntity and caches it against the pulse network
 * revision. It exposes an energy capability that behaves according to the role the owner assigns
 * to this position. Input roles hand received energy to the owner's HV or conditioned intake, and
 * output roles extract through the owner. On the server, an output terminal whose endpoint uses
 * the IE wire system also pushes energy each tick into the neighbouring block.
 */
package com.lorvivik.resonance.power;

import com.lorvivik.resonance.ResonanceConfig;
import com.lorvivik.resonance.compat.hv.HighVoltageInput;
import com.lorvivik.resonance.compat.hv.NativeWires;
import com.lorvivik.resonance.content.ControllerBlockEntity;
import com.lorvivik.resonance.content.ResonanceContent;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

public class TerminalBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {

    /**
     * Last resolved owner, or null; it stays valid only while ownerRevision matches the network's
     * current revision.
     */
    private PowerBlockEntity cached;
    private long ownerRevision = -1;

    public TerminalBlockEntity(BlockPos pos, BlockState state) {
        super(ResonanceContent.TERMINAL_ENTITY.get(), pos, state);
    }

    public PowerBlockEntity owner() {
        if (level == null || isRemoved()) return null;
        long revision = PulseNetwork.revision(level);
        // Reuse the cached owner while the network is unchanged and it still claims this terminal
        if (ownerRevision == revision && cached != null
            && !cached.isRemoved()
            && level.hasChunkAt(cached.getBlockPos())
            && level.getBlockEntity(cached.getBlockPos()) == cached
            && cached.formed()
            && cached.roleAt(worldPosition) != TerminalRole.UNASSIGNED) return cached;
        // A null result is cached too, but it never passes the check above, so the lookup repeats
        // on every call until a structure claims this position.
        ownerRevision = revision;
        return cached = PowerStructure.owner(level, worldPosition);
    }

    @Override public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide) return;
        PowerBlockEntity owner = owner();
        if (owner == null) return;
        TerminalRole role = owner.roleAt(worldPosition);
        // Only output roles push energy; input terminals return here.
        if (!NativeWires.output(role)) return;
        var endpoint = PulseNetwork.terminal(owner, role);
        // Only endpoints on the IE wire system are pushed from here.
        if (NativeWires.system(level, endpoint) != NativeWires.System.IE) return;
        // The target is the block across the endpoint face, queried from its side that faces back
        // at this terminal.
        var target = level.getCapability(Capabilities.EnergyStorage.BLOCK, worldPosition.relative(endpoint.face()), endpoint.face().getOpposite());
        if (target == null || !target.canReceive()) return;
        // Simulate-then-commit chain: with MAX_INPUT 1000 and the owner able to give 600,
        // available is 600; if the target would take 400, offer is 400, and only that much is
        // actually extracted.
        int available = energy.extractEnergy(ResonanceConfig.MAX_INPUT.get(), true);
        int offer = target.receiveEnergy(available, true);
        int paid = energy.extractEnergy(offer, false);
        if (paid > 0) {
            int delivered = target.receiveEnergy(paid, false);
            // Return whatever the target refused to the owner's buffer
            if (delivered < paid) {
                owner.energy += paid - delivered;
                owner.changed();
            }
        }
    }

    /**
     * True only for the one side that the owner's kind, front and this terminal's role map to;
     * false when there is no owner.
     */
    public boolean accessible(Direction side) {
        PowerBlockEntity owner = owner();
        return owner != null && side == PowerStructure.face(owner.kind(), owner.front(), owner.roleAt(worldPosition));
    }

    public final IEnergyStorage energy = new IEnergyStorage() {
        @Override public int receiveEnergy(int amount, boolean simulate) {
            PowerBlockEntity owner = owner();
            if (owner == null) return 0;
            TerminalRole role = owner.roleAt(worldPosition);
            // HV input goes to the owner's HV intake; every role other than the two inputs refuses
            // with 0.
            if (role == TerminalRole.HV_INPUT) return owner.receiveHV(amount, simulate);
            if (role != TerminalRole.CONDITIONER_INPUT) return 0;
            PulseNetwork.Circuit circuit = owner.circuit();
            // Conditioned input is accepted only while the owner's circuit exists and is live and
            // the receiver at this role's endpoint is live.
            return circuit != null && circuit.live() && NativeWires.receiverLive(level, PulseNetwork.terminal(owner, role)) ? owner.receiveConditioned(amount, simulate) : 0;
        }

        @Override public int extractEnergy(int max, boolean simulate) {
            PowerBlockEntity owner = owner();
            // The owner decides by role how much, if anything, this terminal may extract.
            return owner == null ? 0 : owner.extractNative(owner.roleAt(worldPosition), max, simulate);
        }

        @Override public int getEnergyStored() {
            PowerBlockEntity owner = owner();
            // Stored and capacity report the owner's whole buffer, so all terminals of one
            // structure show the same figures.
            return owner == null ? 0 : owner.energy;
        }

        @Override public int getMaxEnergyStored() {
            PowerBlockEntity owner = owner();
            return owner == null ? 0 : owner.capacity();
        }

        @Override public boolean canExtract() {
            PowerBlockEntity owner = owner();
            return owner != null && NativeWires.output(owner.roleAt(worldPosition));
        }

        @Override public boolean canReceive() {
            PowerBlockEntity owner = owner();
            if (owner == null) return false;
            TerminalRole role = owner.roleAt(worldPosition);
            // HV input advertises receiving when the owner's HV status is accepted or when
            // HighVoltageInput allows a grid probe here.
            if (role == TerminalRole.HV_INPUT) return owner.hvStatus().accepted()
                || HighVoltageInput.allowGridProbe(level, worldPosition);
            // Conditioner input uses the same gate as receiveEnergy, and all other roles report
            // false.
            PulseNetwork.Circuit circuit = role == TerminalRole.CONDITIONER_INPUT ? owner.circuit() : null;
            return circuit != null && circuit.live() && NativeWires.receiverLive(level, PulseNetwork.terminal(owner, role));
        }
    };

    @Override public boolean addToGoggleTooltip(List<Component> tooltip, boolean sneaking) {
        PowerBlockEntity owner = owner();
        // Without an owner, the tooltip shows only the incomplete-structure line and is still
        // shown.
        if (owner == null) {
            ControllerBlockEntity.goggleLine(tooltip, Component.translatable("message.create_resonance.terminal_incomplete"));
            return true;
        }
        ControllerBlockEntity.goggleLine(tooltip, Component.translatable(owner.roleAt(worldPosition).key()));
        ControllerBlockEntity.goggleLine(tooltip, Component.translatable("goggles.create_resonance.terminal_wrench").withStyle(ChatFormatting.GRAY));
        // A hint is added when the block above belongs to the createaddition namespace: pull for
        // output roles, push otherwise. The hasChunkAt check keeps the lookup to loaded chunks.
        if (ModList.get().isLoaded("createaddition") && level.hasChunkAt(worldPosition.above())
            && BuiltInRegistries.BLOCK.getKey(level.getBlockState(worldPosition.above()).getBlock()).getNamespace().equals("createaddition"))
            ControllerBlockEntity.goggleLine(tooltip, Component.translatable(NativeWires.output(owner.roleAt(worldPosition))
                ? "goggles.create_resonance.terminal_pull" : "goggles.create_resonance.terminal_push").withStyle(ChatFormatting.AQUA));
        // The owner appends its own lines, and its result decides whether the tooltip is shown.
        return owner.addToGoggleTooltip(tooltip, sneaking);
    }
}
