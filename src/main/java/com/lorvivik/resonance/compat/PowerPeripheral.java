/*
 * Exposes a power cabinet block entity to ComputerCraft, reporting its snapshot and formed state.
 * The peripheral type name depends on the block entity's kind: TIMING yields
 * "hv_timing_controller" and any other kind yields "hv_power_conditioner".
 */
package com.lorvivik.resonance.compat;

import com.lorvivik.resonance.power.PowerBlockEntity;
import com.lorvivik.resonance.power.PowerStructure;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class PowerPeripheral implements IPeripheral {
  private final PowerBlockEntity owner;

  public PowerPeripheral(PowerBlockEntity owner) { this.owner = owner; }

  @Override public String getType() {
    return owner.kind() == PowerStructure.Kind.TIMING
        ? "hv_timing_controller" : "hv_power_conditioner";
  }

  @Override public Object getTarget() { return owner; }

  private PowerBlockEntity machine() throws LuaException {
    // Besides removal and a missing level, the level must still hold this exact object at its
    // position, so a block entity replaced at the same spot makes calls fail.
    if (owner.isRemoved() || owner.getLevel() == null
        || owner.getLevel().getBlockEntity(owner.getBlockPos()) != owner)
      throw new LuaException("Electrical cabinet is no longer available");
    return owner;
  }

  @LuaFunction(mainThread = true)
  public Map<String, Object> getStatus() throws LuaException { return machine().snapshot(); }

  @LuaFunction(mainThread = true)
  public boolean isFormed() throws LuaException { return machine().formed(); }

  @Override public boolean equals(@Nullable IPeripheral other) {
    return other instanceof PowerPeripheral p && p.owner == owner;
  }
}
