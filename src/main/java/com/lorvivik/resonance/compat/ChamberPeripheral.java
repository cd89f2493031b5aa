/*
 * Exposes one Resonance controller block entity to ComputerCraft computers as a
 * "resonance_chamber" peripheral. Each Lua function runs on the server thread and validates the
 * controller through machine(). It then either reads the controller's snapshot map, trimmed to one
 * topic by select, or forwards a setter. Attaching a computer registers the peripheral as a
 * controller observer, so the status and harvested callbacks become Lua events queued on every
 * attached computer.
 */
package com.lorvivik.resonance.compat;

import com.lorvivik.resonance.content.ControllerBlockEntity;
import com.lorvivik.resonance.content.PortBlock;
import com.lorvivik.resonance.content.PortBlockEntity;
import com.lorvivik.resonance.content.ResonanceStructure;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import net.minecraft.core.BlockPos;

public final class ChamberPeripheral implements IPeripheral, ControllerBlockEntity.Observer {
  private final ControllerBlockEntity machine;
  /**
   * Computers currently attached. The copy-on-write set ignores duplicate adds and lets the event
   * loops below iterate a snapshot while attach or detach run on another thread.
   */
  private final Set<IComputerAccess> computers = new CopyOnWriteArraySet<>();

  public ChamberPeripheral(ControllerBlockEntity machine) { this.machine = machine; }

  @Override public String getType() { return "resonance_chamber"; }
  @Override public Object getTarget() { return machine; }
  /**
   * Two peripheral objects count as the same peripheral when they wrap the identical controller
   * instance, compared by reference.
   */
  @Override public boolean equals(IPeripheral other) {
    return other instanceof ChamberPeripheral p && p.machine == machine;
  }

  @Override public synchronized void attach(IComputerAccess computer) {
    computers.add(computer);
    machine.addObserver(this);
  }

  @Override public synchronized void detach(IComputerAccess computer) {
    computers.remove(computer);
    // The observer is registered on every attach but removed only once the set is empty, so events
    // keep flowing while any computer remains attached; attach and detach hold this peripheral's
    // lock, so an attach on another thread cannot fall between the check and the removal.
    if (computers.isEmpty()) machine.removeObserver(this);
  }

  /**
   * Guard used by every Lua function. A removed controller, or one without a level, raises a
   * LuaException, which the calling script receives as an error instead of reading a stale block
   * entity.
   */
  private ControllerBlockEntity machine() throws LuaException {
    if (machine.isRemoved() || machine.getLevel() == null)
      throw new LuaException("Resonance controller is no longer available");
    return machine;
  }

  @LuaFunction(mainThread = true)
  public final Map<String, Object> getStatus() throws LuaException { return machine().snapshot(); }

  @LuaFunction(mainThread = true)
  public final boolean isFormed() throws LuaException { return machine().isFormed(); }

  @LuaFunction(mainThread = true)
  public final boolean isEnabled() throws LuaException { return machine().enabled; }

  @LuaFunction(mainThread = true)
  public final void setEnabled(boolean enabled) throws LuaException {
    machine().setEnabled(enabled);
  }

  @LuaFunction(mainThread = true)
  public final int getPowerLimit() throws LuaException { return machine().effectivePowerLimit(); }

  @LuaFunction(mainThread = true)
  public final void setPowerLimit(int limit) throws LuaException {
    // Bounds are inclusive: 0 and 100000000 pass, while -1 or 100000001 raise an error before the
    // controller is touched.
    if (limit < 0 || limit > 100_000_000)
      throw new LuaException("Power limit must be 0..100000000 FE/t");
    machine().setPowerLimit(limit);
  }

  @LuaFunction(mainThread = true)
  public final void resetPowerLimit() throws LuaException { machine().setPowerLimit(-1); }

  @LuaFunction(mainThread = true)
  public final Map<String, Object> getGrowth() throws LuaException {
    Map<String, Object> s = machine().snapshot();
    // Each topic getter builds a fresh snapshot and copies only the named keys, in this order.
    return select(s, "cycleActive", "progress", "target", "percent", "etaSeconds", "totalProduced");
  }

  @LuaFunction(mainThread = true)
  public final Map<String, Object> getEnergy() throws LuaException {
    Map<String, Object> s = machine().snapshot();
    return select(s, "energy", "energyCapacity", "energyPerTick", "averageEnergyPerTick",
        "averageWindowTicks", "operatingState", "powerLimit", "maximumInput", "dualCoilInput",
        "leftCoilEnergy", "rightCoilEnergy", "leftCoilCapacity", "rightCoilCapacity",
        "highVoltageReady", "leftHVStatus", "rightHVStatus", "leftVoltage", "rightVoltage");
  }

  @LuaFunction(mainThread = true)
  public final Map<String, Object> getCooling() throws LuaException {
    Map<String, Object> s = machine().snapshot();
    return select(s, "water", "waterCapacity", "energyPerMillibucket", "coolingCredit");
  }

  @LuaFunction(mainThread = true)
  public final Map<String, Object> getInventory() throws LuaException {
    Map<String, Object> s = machine().snapshot();
    return select(s, "seedInstalled", "feedstock", "output", "cycleActive");
  }

  @LuaFunction(mainThread = true)
  public final Map<String, Object> getStructure() throws LuaException {
    ControllerBlockEntity machine = machine();
    machine.isFormed(); // result unused; called for its side effects on the formation
    // select returns a mutable LinkedHashMap, which is why extra entries can be put into it below.
    Map<String, Object> result = select(machine.snapshot(), "formed", "layout",
        "missingCell", "missingPort");
    List<Map<String, Object>> ports = new ArrayList<>();
    // Only formation positions whose block entity is currently a PortBlockEntity are listed, and
    // others are skipped silently. ResonanceStructure.local converts each world position into the
    // controller's frame, using the controller's position and front.
    for (BlockPos pos : machine.formation.ports()) {
      if (machine.getLevel().getBlockEntity(pos) instanceof PortBlockEntity port) {
        ResonanceStructure.Cell local = ResonanceStructure.local(machine.getBlockPos(),
            machine.front(), pos);
        ports.add(Map.of(
            "mode", port.getBlockState().getValue(PortBlock.MODE).getSerializedName(),
            "x", local.x(), "y", local.y(), "z", local.z(),
            "frequencyConfigured", port.linkConfigured(),
            "signal", port.receivedSignal()));
      }
    }
    List<Map<String, Object>> coils = new ArrayList<>();
    // Coil entries exist only for a dual-coil input, and otherwise coilInputs is an empty list.
    // Bank 0 is reported as left and bank 1 as right.
    if (machine.dualCoilInput()) for (int bank = 0; bank < 2; bank++) {
      ResonanceStructure.Cell local = ResonanceStructure.coilHead(bank);
      coils.add(Map.of(
          "bank", bank == 0 ? "left" : "right",
          "x", local.x(), "y", local.y(), "z", local.z(),
          "face", "up",
          "energy", machine.coilEnergy(bank),
          "capacity", machine.coilCapacity(bank),
          "hvConnected", machine.hvInput(bank).accepted(),
          "hvStatus", machine.hvInput(bank).name().toLowerCase(Locale.ROOT)));
    }
    result.put("coilInputs", coils);
    result.put("size", machine.formation.layout().size);
    result.put("height", machine.formation.layout().height);
    result.put("ports", ports);
    return result;
  }

  private static Map<String, Object> select(Map<String, Object> source, String... keys) {
    LinkedHashMap<String, Object> result = new LinkedHashMap<>();
    // Keys absent from the source still appear, mapped to whatever source.get returns for them, so
    // each topic map always has the same key set.
    for (String key : keys) result.put(key, source.get(key));
    return result;
  }

  @Override public void status(ControllerBlockEntity ignored) {
    // Event arguments are the attachment name, which lets a computer with several chambers tell
    // them apart, and the controller's state name in lower case.
    for (IComputerAccess computer : computers) {
      computer.queueEvent("resonance_state",
          computer.getAttachmentName(), machine.state.name().toLowerCase(Locale.ROOT));
    }
  }

  @Override public void harvested(ControllerBlockEntity ignored) {
    // Reads the wrapped controller rather than the callback argument and sends the running
    // produced total plus the current item count of inventory slot 2.
    for (IComputerAccess computer : computers) {
      computer.queueEvent("resonance_harvest", computer.getAttachmentName(),
          machine.totalProduced, machine.inventory.getStackInSlot(2).getCount());
    }
  }
}
