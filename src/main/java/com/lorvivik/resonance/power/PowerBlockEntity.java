/*
 * Holds the server-side state and behaviour of a two-kind multiblock power unit: a timing unit or
 * a conditioner. On each server tick the unit re-checks its structure, rewrites its terminal
 * blocks to match a per-unit role map, resolves its PulseNetwork circuit and derives a PowerState;
 * the client side only runs effects. Timing units accept high-voltage energy under a per-tick cap,
 * split exports between two outputs so the two conditioner branches stay balanced, and trigger the
 * chamber's conditioned pulse. Per-tick counters are keyed by game time and reset lazily on their
 * first use in a new tick. State is saved through write/read, exposed as a map snapshot, and
 * packed into 16-bit words for the menu.
 */
package com.lorvivik.resonance.power;

import com.lorvivik.resonance.ResonanceConfig;
import com.lorvivik.resonance.client.PowerEffects;
import com.lorvivik.resonance.compat.hv.HighVoltageInput;
import com.lorvivik.resonance.compat.hv.NativeWires;
import com.lorvivik.resonance.content.CoilBlockEntity;
import com.lorvivik.resonance.content.ControllerBlockEntity;
import com.lorvivik.resonance.content.ResonanceContent;
import com.lorvivik.resonance.menu.PowerMenu;
import com.lorvivik.resonance.model.PulseReadout;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class PowerBlockEntity extends SmartBlockEntity implements MenuProvider, IHaveGoggleInformation {
    public static final int TIMING_CAPACITY = 4_000_000;
    public static final int CONDITIONER_CAPACITY = 32_000_000;

    /**
     * energy is the stored FE; lastInput is the HV energy accepted during the current tick,
     * refreshed in tick().
     */
    public int energy, lastPulseFE, lastInput;
    /**
     * Long.MIN_VALUE in lastPulse means no pulse has been recorded; menu slot 11 reports 600 for
     * that case.
     */
    public long pulseCount; public long lastPulse = Long.MIN_VALUE;
    public Object computerPeripheral;
    public long clientSparkPulse = Long.MIN_VALUE; public long clientNextSpark;
    /**
     * On the server this is replaced by every formed() call; on the client it only changes through
     * read().
     */
    public PowerStructure.Check structure = new PowerStructure.Check(false,false,null);
    public PowerState state = PowerState.INCOMPLETE;
    /**
     * A conditioner reuses associatedCircuit only while the timing unit's cachedRevision equals
     * the network revision and its cachedCircuit is that same object.
     */
    PulseNetwork.Circuit cachedCircuit, associatedCircuit; long cachedCircuitTick = Long.MIN_VALUE, cachedRevision = -1;
    /**
     * accepted counts HV energy taken during game tick inputTick; a value left over from an
     * earlier tick is treated as zero.
     */
    private long inputTick = Long.MIN_VALUE; private int accepted;
    /**
     * Per-tick export budgets and amounts already exported per output; exportLimit starts at -1 so
     * the first prepareExports call always computes.
     */
    private long exportTick = Long.MIN_VALUE; private int exportA, exportB, exportedA, exportedB; private int exportLimit = -1;
    /**
     * Separate per-tick counter for conditioned input, so it never shares a cap with HV input.
     */
    private int conditionedAccepted; private long conditionedTick = Long.MIN_VALUE;
    /**
     * Set whenever synced data changes; tick() clears it after sendData().
     */
    private boolean dirty = true;
    /**
     * Maps a slot's default role to the role it currently carries; a missing key means the slot
     * keeps its default. Swaps in cycleTerminal keep the assigned roles a permutation of the
     * defaults.
     */
    private final Map<TerminalRole, TerminalRole> terminalRoles = new EnumMap<>(TerminalRole.class);
    /**
     * Menu-side circuit cache, recomputed at most once per game tick and network revision.
     */
    private PulseNetwork.Circuit menuCircuit; private long menuCircuitTick = Long.MIN_VALUE, menuCircuitRevision = -1;
    public PowerBlockEntity(BlockPos p, BlockState s){ super(ResonanceContent.POWER_ENTITY.get(), p, s); }
    @Override public void addBehaviours(List<BlockEntityBehaviour> b){}
    /**
     * Assumes the block at this position is a PowerBlock; the kind comes from the block, not from
     * saved data.
     */
    public PowerStructure.Kind kind(){ return ((PowerBlock)getBlockState().getBlock()).kind; }
    public Direction front(){ return getBlockState().getValue(PowerBlock.FACING); }
    public int capacity(){ return kind()==PowerStructure.Kind.TIMING?ResonanceConfig.TIMING_BUFFER.get():ResonanceConfig.CONDITIONER_BUFFER.get(); }

    /**
     * On the server every call runs a fresh structure check, so callers that use formed() as a
     * guard also refresh structure and mark the entity dirty when the result changes.
     */
    public boolean formed(){
        if(level==null||isRemoved()) return false;
        if(level.isClientSide) return structure.formed();
        PowerStructure.Check before=structure; structure=PowerStructure.check(level,worldPosition,front(),kind());
        if(!before.equals(structure)) dirty=true;
        return structure.formed();
    }
    private TerminalRole assigned(PowerStructure.Cell c){ return terminalRoles.getOrDefault(c.role(),c.role()); }
    /**
     * Finds the terminal slot currently assigned the wanted role; asking for a role that this
     * kind's slots do not carry throws.
     */
    public BlockPos terminal(TerminalRole want){ for(PowerStructure.Cell c:PowerStructure.cells(kind())) if(c.part()==PowerStructure.Part.TERMINAL&&assigned(c)==want)return PowerStructure.world(worldPosition,front(),c); throw new IllegalArgumentException("Not a terminal role for "+kind()+": "+want); }
    /**
     * Positions that are not terminal cells of this structure report UNASSIGNED.
     */
    public TerminalRole roleAt(BlockPos p){ for(PowerStructure.Cell c:PowerStructure.cells(kind())) if(c.part()==PowerStructure.Part.TERMINAL&&PowerStructure.world(worldPosition,front(),c).equals(p))return assigned(c); return TerminalRole.UNASSIGNED; }
    /**
     * Moves the clicked slot to the next role in default order and gives its old role to whichever
     * slot held the next one. Example: with defaults [R0,R1,R2], if the clicked slot holds R1 it
     * takes R2, and the slot holding R2 takes R1. Afterwards the network cache is invalidated,
     * terminal blocks are rewritten, both positions are reported to NativeWires, and the change is
     * synced.
     */
    public boolean cycleTerminal(BlockPos pos){ if(level==null||level.isClientSide||!formed())return false; List<PowerStructure.Cell>slots=PowerStructure.cells(kind()).stream().filter(c->c.part()==PowerStructure.Part.TERMINAL).toList(); PowerStructure.Cell clicked=slots.stream().filter(c->PowerStructure.world(worldPosition,front(),c).equals(pos)).findFirst().orElse(null); if(clicked==null)return false; TerminalRole current=assigned(clicked); List<TerminalRole>roles=slots.stream().map(PowerStructure.Cell::role).toList(); TerminalRole next=roles.get((roles.indexOf(current)+1)%roles.size()); PowerStructure.Cell partner=slots.stream().filter(c->assigned(c)==next).findFirst().orElseThrow(); terminalRoles.put(clicked.role(),next); terminalRoles.put(partner.role(),current); PulseNetwork.invalidate(level); assignTerminals(); for(PowerStructure.Cell c:List.of(clicked,partner))NativeWires.roleChanged(level,PowerStructure.world(worldPosition,front(),c),assigned(c)); changed(); sendData(); return true; }
    /**
     * Conditioners never take HV directly and always report CONDITIONING_REQUIRED.
     */
    public HighVoltageInput.Status hvStatus(){ return kind()==PowerStructure.Kind.TIMING?HighVoltageInput.status(level,terminal(TerminalRole.HV_INPUT)):HighVoltageInput.Status.CONDITIONING_REQUIRED; }
    public int receiveHV(int request,boolean simulate){
        // The block-entity lookup rejects calls on an instance that is no longer the one
        // registered at this position.
        if(request<=0||level==null||level.isClientSide||isRemoved()||!formed()||kind()!=PowerStructure.Kind.TIMING||!hvStatus().accepted()||level.getBlockEntity(worldPosition)!=this)return 0;
        // The cap is the chamber's effective power limit when the circuit is connected, and
        // MAX_INPUT otherwise. Example: capacity 4,000,000, energy 3,990,000, limit 20,000,
        // already 15,000, request 50,000 gives min(50,000, min(10,000, 5,000)) = 5,000.
        long now=level.getGameTime(); int already=inputTick==now?accepted:0; PulseNetwork.Circuit circuit=PulseNetwork.resolve(this); int limit=circuit.connected()?circuit.chamber().effectivePowerLimit():ResonanceConfig.MAX_INPUT.get(); int moved=Math.max(0,Math.min(request,Math.min(capacity()-energy,limit-already)));
        // A simulated call returns the same amount but records nothing.
        if(!simulate&&moved>0){ if(inputTick!=now){inputTick=now;accepted=0;} accepted+=moved; energy+=moved; changed(); }
        return moved;
    }

    /**
     * Works like receiveHV but with a fixed MAX_INPUT cap, its own per-tick counter, and no HV or
     * circuit checks.
     */
    public int receiveConditioned(int request, boolean simulate) {
        if (request <= 0 || level == null || level.isClientSide || kind() != PowerStructure.Kind.CONDITIONER || !formed()) return 0;
        long now = level.getGameTime(); int already = conditionedTick == now ? conditionedAccepted : 0;
        int moved = Math.max(0, Math.min(request, Math.min(capacity() - energy, ResonanceConfig.MAX_INPUT.get() - already)));
        if (moved > 0 && !simulate) { if (conditionedTick != now) { conditionedTick = now; conditionedAccepted = 0; } conditionedAccepted += moved; energy += moved; changed(); }
        return moved;
    }

    /**
     * A branch's charge is the conditioner's buffer plus the chamber's coil energy for that bank
     * plus any staged amount on a coil block entity at the coil position, summed as long to avoid
     * overflow.
     */
    private long branchCharge(PulseNetwork.Circuit c, boolean a) { int bank = a ? c.bankA() : c.bankB(); PowerBlockEntity conditioner = a ? c.a() : c.b(); BlockEntity head = c.chamber().getLevel().getBlockEntity(c.chamber().coilPosition(bank)); return (long) conditioner.energy + c.chamber().coilEnergy(bank) + (head instanceof CoilBlockEntity h ? h.staged : 0); }

    private void prepareExports(PulseNetwork.Circuit c) {
        // The budget is computed once per tick and limit; a limit change within a tick recomputes
        // it but keeps the amounts already exported. Each output may take (limit + 1) / 2, e.g. a
        // limit of 9 gives 5 per output.
        long now = level.getGameTime(); int limit = c.chamber().effectivePowerLimit(); if (exportTick == now && exportLimit == limit) return; if (exportTick != now) { exportTick = now; exportedA = exportedB = 0; } exportLimit = limit; int per = (limit + 1) / 2;
        int roomA = Math.max(0, per - exportedA), roomB = Math.max(0, per - exportedB);
        // A conditioner has a single output, so all of its room goes to exportA.
        if (kind() == PowerStructure.Kind.CONDITIONER) { exportA = roomA; exportB = 0; return; }
        // The energy that can still leave this tick, bounded both by the buffer and by the limit
        // not yet used across both outputs.
        int available = Math.max(0, Math.min(energy, limit - exportedA - exportedB));
        // desired gives A half of the available energy plus half of the branch deficit. Example:
        // available 100, charge B 300, charge A 100 gives diff 200 and desired 150, so the emptier
        // branch A is favoured.
        long diff = branchCharge(c, false) - branchCharge(c, true); long desired = (available + diff) / 2L;
        // A gets at least what B has no room for and at most roomA and available; B takes the rest
        // up to roomB. Example: roomA = roomB = 120 and desired 150 give exportA 100 and exportB
        // 0.
        exportA = (int) Math.max(0L, Math.min(roomA, Math.max(available - roomB, desired))); exportA = Math.min(exportA, available); exportB = Math.min(roomB, available - exportA);
    }

    public int extractNative(TerminalRole role, int request, boolean simulate) {
        if (request <= 0 || level == null || level.isClientSide || !formed()) return 0;
        boolean timing = kind() == PowerStructure.Kind.TIMING;
        // Timing units export only through OUTPUT_A or OUTPUT_B, and conditioners only through
        // CONDITIONER_OUTPUT.
        if ((timing && role != TerminalRole.OUTPUT_A && role != TerminalRole.OUTPUT_B) || (!timing && role != TerminalRole.CONDITIONER_OUTPUT)) return 0;
        // Exports need a live circuit; OUTPUT_B draws on exportB and every other accepted role
        // draws on exportA.
        PulseNetwork.Circuit c = circuit(); if (c == null || !c.live()) return 0; prepareExports(c); boolean second = timing && role == TerminalRole.OUTPUT_B;
        int moved = Math.max(0, Math.min(request, Math.min(energy, second ? exportB : exportA)));
        // The budget shrinks with each real extraction, so repeated calls in the same tick cannot
        // exceed the split.
        if (moved > 0 && !simulate) { energy -= moved; if (second) { exportB -= moved; exportedB += moved; } else { exportA -= moved; exportedA += moved; } changed(); }
        return moved;
    }

    /**
     * A timing unit resolves its circuit directly. A conditioner uses its cached circuit if still
     * valid, otherwise traces its input line to the first timing output endpoint.
     */
    public PulseNetwork.Circuit circuit(){
        if(level==null||level.isClientSide||!formed()) return null;
        if(kind()==PowerStructure.Kind.TIMING) return PulseNetwork.resolve(this);
        if(associatedCircuit!=null&&associatedCircuit.timing().cachedRevision==PulseNetwork.revision(level)&&associatedCircuit.timing().cachedCircuit==associatedCircuit&&associatedCircuit.intact()) return associatedCircuit;
        // Only a line traced as READY can lead to a circuit.
        var input=PulseNetwork.terminal(this,TerminalRole.CONDITIONER_INPUT); var line=PulseNetwork.trace(level,input); if(line.state()!=PowerState.READY)return null;
        for(var endpoint:line.endpoints()) if(endpoint.unit()!=null&&endpoint.unit()!=this&&endpoint.unit().kind()==PowerStructure.Kind.TIMING&&(endpoint.role()==TerminalRole.OUTPUT_A||endpoint.role()==TerminalRole.OUTPUT_B)){
            // Returns null when that timing unit is connected to other conditioners; an
            // unconnected circuit is still returned so its state can be shown.
            PulseNetwork.Circuit circuit=PulseNetwork.resolve(endpoint.unit()); return circuit.connected()&&circuit.a()!=this&&circuit.b()!=this?null:circuit;
        }
        return null;
    }
    public void changed(){ dirty=true; setChanged(); }
    /**
     * absolute is stored as the running pulse count, not added to it.
     */
    public void recordPulse(int fe,long absolute,long tick){ lastPulseFE=fe; lastPulse=tick; pulseCount=absolute; changed(); }
    /**
     * CHARGING and PULSING are re-derived from how recently the last pulse happened, within
     * PULSE_TICKS; any other state passes through unchanged.
     */
    public PowerState operatingState(){ return state!=PowerState.CHARGING&&state!=PowerState.PULSING?state:level!=null&&PulseReadout.recent(level.getGameTime(),lastPulse,ResonanceConfig.PULSE_TICKS.get())?PowerState.PULSING:PowerState.CHARGING; }

    @Override public void tick(){
        super.tick(); if(level==null)return;
        // The client only drives visual effects, and skips them for virtual instances.
        if(level.isClientSide){ if(!isVirtual())PowerEffects.tick(this); return; }
        // capacity() reads config, so stored energy can exceed it and is clamped here.
        if(energy>capacity()){energy=capacity();changed();}
        PowerState previous=state;
        // An unformed structure reports UNLOADED when the check found unloaded parts, and
        // INCOMPLETE otherwise.
        if(!formed()) state=structure.unloaded()?PowerState.UNLOADED:PowerState.INCOMPLETE;
        else if(kind()==PowerStructure.Kind.TIMING){
            assignTerminals(); lastInput=inputTick==level.getGameTime()?accepted:0; PulseNetwork.Circuit chamberCircuit=PulseNetwork.resolve(this);
            // Checks in priority order: missing HV, then circuit connection state, then liveness;
            // only a live circuit computes exports and asks the chamber for a pulse. Conditioners
            // below re-evaluate only every 10 ticks and mirror the timing unit's state.
            if(!hvStatus().accepted()) state=PowerState.NO_HV; else if(!chamberCircuit.connected()) state=chamberCircuit.state(); else if(!chamberCircuit.live()) state=PowerState.UNLOADED; else { prepareExports(chamberCircuit); int pulse=chamberCircuit.chamber().acceptConditionedPulse(chamberCircuit); state=pulse>0?PowerState.PULSING:PowerState.CHARGING; }
        } else if(level.getGameTime()%10L==0){ assignTerminals(); PulseNetwork.Circuit outputCircuit=circuit(); var line=PulseNetwork.trace(level,PulseNetwork.terminal(this,TerminalRole.CONDITIONER_INPUT)); state=line.state()==PowerState.WRONG_MODE?PowerState.WRONG_MODE:outputCircuit==null?PowerState.CONNECT_TIMING:!outputCircuit.connected()?outputCircuit.state():outputCircuit.timing().state; }
        // The ACTIVE block property is written only when it differs, avoiding a block update every
        // tick.
        boolean active=operatingState()==PowerState.PULSING; if(getBlockState().getValue(PowerBlock.ACTIVE)!=active)level.setBlock(worldPosition,getBlockState().setValue(PowerBlock.ACTIVE,active),3);
        // A state change syncs at once; otherwise dirty data syncs every 2 ticks while charging or
        // pulsing and every 10 ticks otherwise.
        int refreshInterval=state==PowerState.CHARGING||state==PowerState.PULSING?2:10; if(previous!=state||dirty&&level.getGameTime()%refreshInterval==0){sendData();dirty=false;}
    }

    /**
     * Skips cells not occupied by an HV terminal block, and writes only changed states,
     * invalidating capabilities at that position so lookups see the new role and facing.
     */
    private void assignTerminals(){ for(PowerStructure.Cell c:PowerStructure.cells(kind())) if(c.part()==PowerStructure.Part.TERMINAL){ BlockPos p=PowerStructure.world(worldPosition,front(),c); BlockState old=level.getBlockState(p); if(!old.is(ResonanceContent.HV_TERMINAL.get()))continue; TerminalRole role=assigned(c); BlockState next=old.setValue(TerminalBlock.ROLE,role).setValue(TerminalBlock.FACING,PowerStructure.face(kind(),front(),role)); if(!old.equals(next)){level.setBlock(p,next,3);level.invalidateCapabilities(p);} } }

    /**
     * Builds an ordered, string-keyed view with lower-case enum names for external readers.
     */
    public Map<String,Object> snapshot(){
        var m=new LinkedHashMap<String,Object>(); m.put("kind",kind().name().toLowerCase(Locale.ROOT)); m.put("formed",formed()); m.put("state",state.name().toLowerCase(Locale.ROOT)); m.put("energy",energy); m.put("capacity",capacity()); m.put("operatingState",operatingState().name().toLowerCase(Locale.ROOT));
        // Terminals are keyed by their currently assigned role, not by slot.
        var t=new LinkedHashMap<String,Object>(); for(PowerStructure.Cell c:PowerStructure.cells(kind()))if(c.part()==PowerStructure.Part.TERMINAL){TerminalRole role=assigned(c);t.put(role.getSerializedName(),position(terminal(role)));} m.put("terminals",t);
        m.put("pulseCount",pulseCount); m.put("lastPulseFE",lastPulseFE); m.put("lastPulseTick",lastPulse); m.put("x",worldPosition.getX()); m.put("y",worldPosition.getY()); m.put("z",worldPosition.getZ());
        PulseNetwork.Circuit circuit=circuit(); m.put("connected",circuit!=null&&circuit.connected());
        // Branch details are included only when the circuit is connected.
        if(circuit!=null&&circuit.connected()){ m.put("conditionerA",position(circuit.a().getBlockPos())); m.put("conditionerB",position(circuit.b().getBlockPos())); m.put("chamber",position(circuit.chamber().getBlockPos())); m.put("chargeA",circuit.a().energy); m.put("chargeB",circuit.b().energy); m.put("timingController",position(circuit.timing().getBlockPos())); }
        if(kind()==PowerStructure.Kind.TIMING){ m.put("hvStatus",hvStatus().name().toLowerCase(Locale.ROOT)); m.put("voltage",HighVoltageInput.voltage(level,terminal(TerminalRole.HV_INPUT))); }
        return m;
    }
    /**
     * Immutable x/y/z map used for every position in the snapshot.
     */
    private static Map<String,Integer>position(BlockPos p){return Map.of("x",p.getX(),"y",p.getY(),"z",p.getZ());}

    @Override public Component getDisplayName(){return getBlockState().getBlock().getName();}
    @Override public AbstractContainerMenu createMenu(int id,Inventory inv,Player player){return new PowerMenu(id,inv,this);}
    /**
     * The sneak line is added only when the player is sneaking; the method always reports that it
     * added lines.
     */
    @Override public boolean addToGoggleTooltip(List<Component> tooltip,boolean sneak){ ControllerBlockEntity.goggleLine(tooltip,getDisplayName().copy().withStyle(ChatFormatting.GOLD)); ControllerBlockEntity.goggleLine(tooltip,Component.translatable(operatingState().key()).withStyle(ChatFormatting.GRAY)); ControllerBlockEntity.goggleLine(tooltip,Component.literal(String.format(Locale.ROOT,"%,d / %,d FE",energy,capacity())).withStyle(ChatFormatting.AQUA)); if(sneak)ControllerBlockEntity.goggleLine(tooltip,Component.translatable("gui.create_resonance.power_automatic").withStyle(ChatFormatting.GRAY)); return true; }
    /**
     * PowerState is saved by ordinal, terminal roles by serialized name, and MissingPart only when
     * the check reported one.
     */
    @Override protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket){ super.write(tag,registries,clientPacket); tag.putInt("StoredFE",energy); tag.putLong("PulseCount",pulseCount); tag.putLong("LastPulse",lastPulse); tag.putInt("PulseFE",lastPulseFE); tag.putInt("PowerState",state.ordinal()); CompoundTag roles=new CompoundTag(); terminalRoles.forEach((slot,role)->roles.putString(slot.getSerializedName(),role.getSerializedName())); tag.put("TerminalRoles",roles); tag.putBoolean("Formed",structure.formed()); tag.putBoolean("Unloaded",structure.unloaded()); if(structure.missing()!=null)tag.putLong("MissingPart",structure.missing().asLong()); }
    /**
     * Energy and counters are clamped on load. A saved role name that matches no slot default
     * falls back to the slot's own role; if duplicates result, the whole map is cleared so every
     * slot reverts to its default. An out-of-range state ordinal becomes INCOMPLETE.
     */
    @Override protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket){ super.read(tag,registries,clientPacket); energy=Math.max(0,Math.min(capacity(),tag.getInt("StoredFE"))); pulseCount=Math.max(0,tag.getLong("PulseCount")); terminalRoles.clear(); CompoundTag roles=tag.getCompound("TerminalRoles"); List<TerminalRole>slots=PowerStructure.cells(kind()).stream().filter(c->c.part()==PowerStructure.Part.TERMINAL).map(PowerStructure.Cell::role).toList(); for(TerminalRole slot:slots){String saved=roles.getString(slot.getSerializedName());terminalRoles.put(slot,slots.stream().filter(role->role.getSerializedName().equals(saved)).findFirst().orElse(slot));} if(new HashSet<>(terminalRoles.values()).size()!=slots.size())terminalRoles.clear(); lastPulse=tag.contains("LastPulse")?tag.getLong("LastPulse"):Long.MIN_VALUE; lastPulseFE=Math.max(0,tag.getInt("PulseFE")); int ordinal=tag.getInt("PowerState"); state=ordinal>=0&&ordinal<PowerState.values().length?PowerState.values()[ordinal]:PowerState.INCOMPLETE; structure=new PowerStructure.Check(tag.getBoolean("Formed"),tag.getBoolean("Unloaded"),tag.contains("MissingPart")?BlockPos.of(tag.getLong("MissingPart")):null); }
    /**
     * Layout of the 37 slots: 0 kind, 1 state, 2 formed, 3-4 energy, 5-6 capacity, 7-10 pulse
     * count, 11 ticks since the last pulse capped at 600, 12-13 last pulse FE, 14 HV status, 15-23
     * circuit branch charge, buffer and connected flag, 24-29 missing part, 30-35 own position, 36
     * operating state.
     */
    public final ContainerData menuData=new ContainerData(){
        // Splits a value into 16-bit words, since container data is synced as shorts
        private int word(long value,int index){ return (int)((value >>> (index*16)) & 0xffff); }
        // The circuit is resolved only for slots 15-23, and at most once per tick and network
        // revision.
        @Override public int get(int i){ PulseNetwork.Circuit c=null; if(i>=15&&i<=23){ long tick=level==null?0:level.getGameTime(); long revision=level==null?0:PulseNetwork.revision(level); if(menuCircuitTick!=tick||menuCircuitRevision!=revision){ menuCircuit=circuit(); menuCircuitTick=tick; menuCircuitRevision=revision; } c=menuCircuit; }
            // Values are sent low word first, e.g. energy 100,000 (0x186A0) appears as 34,464 in
            // slot 3 and 1 in slot 4. Negative coordinates are sign-extended before splitting, so
            // the receiver must rebuild them as a 32-bit int.
            if(i==0)return kind().ordinal(); if(i==1)return state.ordinal(); if(i==2)return formed()?1:0; if(i>=3&&i<5)return word(energy,i-3); if(i>=5&&i<7)return word(capacity(),i-5); if(i>=7&&i<11)return word(pulseCount,i-7); if(i==11)return lastPulse==Long.MIN_VALUE?600:(int)Math.min(600L,Math.max(0,level.getGameTime()-lastPulse)); if(i>=12&&i<14)return word(lastPulseFE,i-12); if(i==14)return kind()==PowerStructure.Kind.TIMING?hvStatus().ordinal():0; if(i>=15&&i<17)return word(c!=null&&c.connected()?c.a().energy:0,i-15); if(i>=17&&i<19)return word(ResonanceConfig.CONDITIONER_BUFFER.get(),i-17); if(i>=19&&i<21)return word(c!=null&&c.connected()?c.b().energy:0,i-19); if(i>=21&&i<23)return word(ResonanceConfig.CONDITIONER_BUFFER.get(),i-21); if(i==23)return c!=null&&c.connected()?1:0; if(i==36)return operatingState().ordinal(); BlockPos missing=structure.missing(); if(i>=24&&i<30){int axis=(i-24)/2;int value=missing==null?0:axis==0?missing.getX():axis==1?missing.getY():missing.getZ();return word(value,(i-24)%2);} if(i>=30&&i<36){int axis=(i-30)/2;int value=axis==0?worldPosition.getX():axis==1?worldPosition.getY():worldPosition.getZ();return word(value,(i-30)%2);} return 0; }
        // Writes from the menu are ignored; the slot count must match the layout above.
        @Override public void set(int i,int v){} @Override public int getCount(){return PowerMenu.DATA_COUNT;}};
}
