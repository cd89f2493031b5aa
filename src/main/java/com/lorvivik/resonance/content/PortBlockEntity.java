/*
 * Exposes a nearby controller to outside machines in a way set by the role read from this port's
 * block state. The fluid and items handlers look up a formed controller on each call and pass work
 * to its water tank or to inventory slots 1 and 2. Control-link ports store the strength they
 * receive from a redstone link. Status-link ports send the controller's comparator value, worked
 * out again on each server tick. tick calls refreshMode first, so that after a role change the
 * link behaviour is rebuilt, keeping both frequency items, before anything reads it.
 */
package com.lorvivik.resonance.content;

import com.lorvivik.resonance.ResonanceConfig;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.redstone.link.LinkBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

public final class PortBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {
    public LinkBehaviour link;
    /**
     * Role the current link behaviour was built for; refreshMode compares it with role() to notice
     * a mode change.
     */
    private ResonanceStructure.Role behaviourRole;
    /**
     * Last strength passed in by the receiver, clamped to 0..15, saved and sent to clients.
     */
    private int receivedSignal;
    /**
     * Not saved; tick works it out again from the controller.
     */
    private int transmittedSignal;
    /**
     * Copies of the two frequency items, so they live through a rebuild of the link and through
     * saving while no link exists.
     */
    private ItemStack firstFrequency = ItemStack.EMPTY;
    private ItemStack lastFrequency = ItemStack.EMPTY;
    /**
     * Position of the last controller that at() matched; controller() tries it first, and
     * refreshMode clears it.
     */
    private BlockPos cachedController;

    public PortBlockEntity(BlockPos pos, BlockState state) {
        super(ResonanceContent.PORT_ENTITY.get(), pos, state);
    }

    public ResonanceStructure.Role role() {
        return ((PortBlock) getBlockState().getBlock()).role(getBlockState());
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        behaviourRole = role();
        link = makeLink();
        if (link != null)
            behaviours.add(link);
    }

    private LinkBehaviour makeLink() {
        // Only CONTROL_LINK and STATUS_LINK get a link; every other role leaves link null, which
        // later code checks for.
        var slots = ValueBoxTransform.Dual.makeSlots(LinkFrequencySlot::new);
        return switch (role()) {
            case CONTROL_LINK -> LinkBehaviour.receiver(this, slots, this::receiveSignal);
            // Sends 0 until both frequency slots hold an item.
            case STATUS_LINK -> LinkBehaviour.transmitter(this, slots,
                    () -> linkConfigured() ? transmittedSignal : 0);
            default -> null;
        };
    }

    /**
     * Returns at once while the role is unchanged, so calling it every tick costs one comparison.
     */
    public void refreshMode() {
        if (behaviourRole == role()) return;
        cachedController = null;
        LinkBehaviour old = link;
        if (old != null) {
            // The frequency items are copied out before the old behaviour is removed, so they can
            // be put on the new link.
            firstFrequency = old.getNetworkKey().getFirst().getStack().copy();
            lastFrequency = old.getNetworkKey().getSecond().getStack().copy();
            removeBehaviour(LinkBehaviour.TYPE);
        }
        // Both signals drop to 0 so a value from the old mode is not reported in the new one.
        transmittedSignal = receivedSignal = 0;
        behaviourRole = role();
        link = makeLink();
        if (link != null) {
            if (old != null) link.copyItemsFrom(old);
            attachBehaviourLate(link);
            // Only the server side writes the stored frequencies onto the new link.
            if (level != null && !level.isClientSide) {
                link.setFrequency(true, firstFrequency);
                link.setFrequency(false, lastFrequency);
            }
        }
        if (level != null) {
            // The fluid and item handlers answer by role, so neighbours must query them again
            // after a switch.
            level.invalidateCapabilities(worldPosition);
            setChanged();
            sendData();
        }
    }

    private void receiveSignal(int strength) {
        // Clamps to the redstone range, so 20 becomes 15 and -3 becomes 0; an update is sent only
        // when the value changes.
        strength = Math.max(0, Math.min(15, strength));
        if (receivedSignal != strength) {
            receivedSignal = strength;
            setChanged();
            sendData();
        }
    }

    /**
     * A link with either frequency slot empty counts as not configured.
     */
    public boolean linkConfigured() {
        return link != null
                && !link.getNetworkKey().getFirst().getStack().isEmpty()
                && !link.getNetworkKey().getSecond().getStack().isEmpty();
    }

    public int receivedSignal() {
        // A port in another role, or one not yet configured, reads as no signal.
        return role() == ResonanceStructure.Role.CONTROL_LINK && linkConfigured() ? receivedSignal : 0;
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null) return;
        refreshMode();
        // Clients and ports that are not status links stop here, after the mode check.
        if (level.isClientSide || role() != ResonanceStructure.Role.STATUS_LINK || link == null) return;
        ControllerBlockEntity owner = controller(false);
        // The controller lookup does not require a formed structure, so formation is checked here;
        // with no controller, an unformed one or an empty frequency, 0 is sent.
        int signal = owner != null && owner.formation.formed() && linkConfigured() ? owner.comparator() : 0;
        if (signal != transmittedSignal) {
            transmittedSignal = signal;
            link.notifySignalChange();
        }
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putInt("ReceivedSignal", receivedSignal);
        // Refreshes the stored copies from the live link before saving; with no link, the last
        // copies are written, so a port switched out of link mode keeps its frequencies.
        if (link != null) {
            firstFrequency = link.getNetworkKey().getFirst().getStack().copy();
            lastFrequency = link.getNetworkKey().getSecond().getStack().copy();
        }
        tag.put("StoredFirstFrequency", firstFrequency.saveOptional(registries));
        tag.put("StoredLastFrequency", lastFrequency.saveOptional(registries));
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        firstFrequency = ItemStack.parseOptional(registries, tag.getCompound("StoredFirstFrequency"));
        lastFrequency = ItemStack.parseOptional(registries, tag.getCompound("StoredLastFrequency"));
        // The signal is read only from client packets; on a server load the field keeps its value
        // until the receiver reports again.
        if (clientPacket) receivedSignal = Math.max(0, Math.min(15, tag.getInt("ReceivedSignal")));
    }

    public boolean accessible(Direction side) {
        // A null side is allowed; otherwise every side except the one opposite FACING is open, so
        // a port facing north turns away only requests from the south.
        return side == null
                || side != getBlockState().getValue(PortBlock.FACING).getOpposite();
    }

    private boolean belongs(ControllerBlockEntity owner, ResonanceStructure.Layout layout) {
        // Turns this port's position into a cell relative to the controller and its front.
        ResonanceStructure.Cell local = ResonanceStructure.local(owner.getBlockPos(), owner.front(), worldPosition);
        // LEGACY accepts only the single cell and facing fixed for this role; other layouts accept
        // any allowed port cell whose outward direction matches FACING.
        if (layout == ResonanceStructure.Layout.LEGACY) {
            var expected = ResonanceStructure.portCell(layout, role());
            return expected != null
                    && local.x() == expected.x() && local.y() == expected.y() && local.z() == expected.z()
                    && getBlockState().getValue(PortBlock.FACING)
                    == ResonanceStructure.outward(owner.front(), role());
        }
        return ResonanceStructure.portAllowed(layout, local)
                && getBlockState().getValue(PortBlock.FACING)
                == ResonanceStructure.outward(owner.front(), layout, local);
    }

    private ControllerBlockEntity at(BlockPos pos, boolean formed) {
        // Returns null for an unloaded chunk, a missing controller or a removed one.
        if (!level.hasChunkAt(pos) || !(level.getBlockEntity(pos) instanceof ControllerBlockEntity owner)
                || owner.isRemoved())
            return null;
        // With formed set, the controller must be formed and this port must fit its current
        // layout; otherwise fitting LARGE or LEGACY is enough. Any match is cached.
        if (formed ? owner.isFormed() && belongs(owner, owner.formation.layout())
                : belongs(owner, ResonanceStructure.Layout.LARGE)
                || belongs(owner, ResonanceStructure.Layout.LEGACY)) {
            cachedController = pos;
            return owner;
        }
        return null;
    }

    public ControllerBlockEntity controller(boolean requireFormed) {
        // Returns null once the port is removed, has no level, or its block is no longer a
        // PortBlock.
        if (isRemoved() || level == null || !(getBlockState().getBlock() instanceof PortBlock)) return null;
        if (cachedController != null) {
            ControllerBlockEntity owner = at(cachedController, requireFormed);
            if (owner != null) return owner;
        }
        // Try every cell this port could occupy and derive the controller position from it
        for (var layout : ResonanceStructure.Layout.values()) {
            // Candidates are the role's recommended cell and, for LARGE, every cell allowed to
            // hold a port.
            ResonanceStructure.Cell recommended = ResonanceStructure.portCell(layout, role());
            ArrayList<ResonanceStructure.Cell> candidates = new ArrayList<>();
            if (recommended != null) candidates.add(recommended);
            if (layout == ResonanceStructure.Layout.LARGE)
                for (var cell : layout.cells())
                    if (ResonanceStructure.portAllowed(layout, cell)) candidates.add(cell);
            for (var cell : candidates)
                for (Direction front : Direction.Plane.HORIZONTAL) {
                    // Fronts whose outward direction does not match this port's facing are skipped
                    // before any block lookup.
                    if (getBlockState().getValue(PortBlock.FACING) != ResonanceStructure.outward(front, layout, cell))
                        continue;
                    // Moves from the port by the cell offsets: x toward front's clockwise side, z
                    // toward front, y down. For cell (1,2,0) with front north, this gives the
                    // block 1 east and 2 below the port.
                    BlockPos pos = worldPosition.relative(front.getCounterClockWise(), -cell.x())
                            .relative(front.getOpposite(), -cell.z()).below(cell.y());
                    ControllerBlockEntity owner = at(pos, requireFormed);
                    if (owner != null) return owner;
                }
        }
        return null;
    }

    private ControllerBlockEntity forRole(ResonanceStructure.Role expected) {
        // Needs a formed controller and returns null when the current role differs from the one
        // the handler serves.
        return isRemoved() || role() != expected ? null : controller(true);
    }

    /**
     * One tank for coolant ports; fill passes water to the controller. Both drain methods return
     * empty, so water can only be pushed in.
     */
    public final IFluidHandler fluid = new IFluidHandler() {
        @Override
        public int getTanks() {
            return role() == ResonanceStructure.Role.COOLANT ? 1 : 0;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            var owner = forRole(ResonanceStructure.Role.COOLANT);
            return tank == 0 && owner != null ? owner.water.getFluid().copy() : FluidStack.EMPTY;
        }

        @Override
        public int getTankCapacity(int tank) {
            // The configured buffer size is reported even when no controller is found.
            return tank == 0 && role() == ResonanceStructure.Role.COOLANT
                    ? ResonanceConfig.WATER_BUFFER.get() : 0;
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return tank == 0 && role() == ResonanceStructure.Role.COOLANT && stack.is(Fluids.WATER);
        }

        @Override
        public int fill(FluidStack stack, FluidAction action) {
            var owner = forRole(ResonanceStructure.Role.COOLANT);
            return owner == null ? 0 : owner.water.fill(stack, action);
        }

        @Override
        public FluidStack drain(FluidStack stack, FluidAction action) {
            return FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            return FluidStack.EMPTY;
        }
    };

    public final IItemHandler items = new IItemHandler() {
        // Port slot 0 maps to controller inventory slot 1 for FEED and slot 2 for OUTPUT;
        // insertion works only for FEED and extraction only for OUTPUT.
        private boolean itemMode() {
            return role() == ResonanceStructure.Role.FEED || role() == ResonanceStructure.Role.OUTPUT;
        }

        private int index() {
            // Used only while itemMode() holds, so any role other than FEED here is OUTPUT.
            return role() == ResonanceStructure.Role.FEED ? 1 : 2;
        }

        @Override
        public int getSlots() {
            return itemMode() ? 1 : 0;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            var owner = itemMode() ? controller(true) : null;
            // A copy is returned, so callers cannot change the controller's stack through it.
            return slot == 0 && owner != null ? owner.inventory.getStackInSlot(index()).copy() : ItemStack.EMPTY;
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            var owner = forRole(ResonanceStructure.Role.FEED);
            return slot == 0 && owner != null ? owner.inventory.insertItem(1, stack, simulate) : stack;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            var owner = forRole(ResonanceStructure.Role.OUTPUT);
            return slot == 0 && owner != null ? owner.inventory.extractItem(2, amount, simulate) : ItemStack.EMPTY;
        }

        @Override
        public int getSlotLimit(int slot) {
            return slot == 0 && itemMode() ? 64 : 0;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Only feedstock is reported valid, and only on a FEED port.
            return slot == 0 && role() == ResonanceStructure.Role.FEED
                    && stack.is(ResonanceContent.FEEDSTOCK.get());
        }
    };

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean sneaking) {
        ControllerBlockEntity.goggleLine(tooltip,
                Component.translatable("block.create_resonance.resonance_port").withStyle(ChatFormatting.GOLD));
        ControllerBlockEntity.goggleLine(tooltip,
                Component.translatable("message.create_resonance.port_mode",
                        Component.translatable(getBlockState().getValue(PortBlock.MODE).key()))
                        .withStyle(ChatFormatting.AQUA));
        // Uses controller(false), so an unformed controller nearby still shows its chamber status
        // instead of the unlinked line.
        ControllerBlockEntity owner = controller(false);
        if (owner == null) {
            ControllerBlockEntity.goggleLine(tooltip,
                    Component.translatable("message.create_resonance.port_unlinked").withStyle(ChatFormatting.GRAY));
        } else {
            if (role() == ResonanceStructure.Role.FEED)
                ControllerBlockEntity.goggleLine(tooltip,
                        Component.translatable("goggles.create_resonance.feedstock",
                                owner.inventory.getStackInSlot(1).getCount())
                                .withStyle(ChatFormatting.GRAY));
            if (role() == ResonanceStructure.Role.OUTPUT)
                ControllerBlockEntity.goggleLine(tooltip,
                        Component.translatable("goggles.create_resonance.output",
                                owner.inventory.getStackInSlot(2).getCount())
                                .withStyle(ChatFormatting.GRAY));
            // Control links show the strength they received and status links the strength they
            // send; the key changes once both frequencies are set.
            if (link != null)
                ControllerBlockEntity.goggleLine(tooltip,
                        Component.translatable(linkConfigured()
                                        ? "goggles.create_resonance.signal" : "goggles.create_resonance.frequencies",
                                role() == ResonanceStructure.Role.CONTROL_LINK ? receivedSignal : transmittedSignal)
                                .withStyle(ChatFormatting.GRAY));
            owner.appendChamberStatus(tooltip, false);
        }
        if (sneaking) {
            ControllerBlockEntity.goggleLine(tooltip,
                    Component.translatable("goggles.create_resonance.wrench_front").withStyle(ChatFormatting.DARK_GRAY));
            ControllerBlockEntity.goggleLine(tooltip,
                    Component.translatable("goggles.create_resonance.wrench_other").withStyle(ChatFormatting.DARK_GRAY));
        } else
            ControllerBlockEntity.goggleLine(tooltip,
                    Component.translatable("goggles.create_resonance.controls_hint")
                            .withStyle(ChatFormatting.DARK_GRAY));
        // Always true, so the port's tooltip is always shown.
        return true;
    }
}
