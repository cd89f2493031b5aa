/*
 * Registers ComputerCraft peripheral capability providers for the chamber controller and the power
 * cabinet block entity types. Each provider lazily creates one peripheral per block entity and
 * caches it in that entity's computerPeripheral field.
 */
package com.lorvivik.resonance.compat;

import com.lorvivik.resonance.content.ControllerBlockEntity;
import com.lorvivik.resonance.content.ResonanceContent;
import com.lorvivik.resonance.power.PowerBlockEntity;

import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.PeripheralCapability;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

public final class ComputerIntegration {
  public static void register(RegisterCapabilitiesEvent event) {
    // The requested side is passed on but never used.
    event.registerBlockEntity(PeripheralCapability.get(),
        ResonanceContent.CONTROLLER_ENTITY.get(),
        (blockEntity, side) -> controllerPeripheral(blockEntity, side));

    event.registerBlockEntity(PeripheralCapability.get(),
        ResonanceContent.POWER_ENTITY.get(),
        (blockEntity, side) -> powerPeripheral(blockEntity, side));
  }

  private ComputerIntegration() {}

  private static IPeripheral powerPeripheral(PowerBlockEntity machine, Direction side) {
    if (machine.computerPeripheral == null) {
      machine.computerPeripheral = new PowerPeripheral(machine);
    }
    return (IPeripheral) machine.computerPeripheral;
  }

  private static IPeripheral controllerPeripheral(ControllerBlockEntity machine, Direction side) {
    // Created on the first query and reused afterwards, so every side and later lookup gets the
    // same instance, keeping the chamber's attached-computer set and observer registration in one
    // object.
    if (machine.computerPeripheral == null) {
      machine.computerPeripheral = new ChamberPeripheral(machine);
    }
    return (IPeripheral) machine.computerPeripheral;
  }
}
