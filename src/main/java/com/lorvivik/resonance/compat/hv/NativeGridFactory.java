/*
 * Returns the Power Grid variants of the terminal and coil blocks and entities when the powergrid
 * mod is loaded, and the base classes otherwise. present() is checked on every call.
 * GridImplementations is reached only in the branches taken when the mod is present, and
 * roleChanged does nothing without it.
 */
package com.lorvivik.resonance.compat.hv;

import com.lorvivik.resonance.content.CoilBlock;
import com.lorvivik.resonance.content.CoilBlockEntity;
import com.lorvivik.resonance.power.TerminalBlock;
import com.lorvivik.resonance.power.TerminalBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;

public final class NativeGridFactory {
    private static boolean present() {
        return ModList.get().isLoaded("powergrid");
    }

    public static TerminalBlock terminalBlock(BlockBehaviour.Properties properties) {
        return present() ? GridImplementations.createTerminalBlock(properties) : new TerminalBlock(properties);
    }

    public static CoilBlock coilBlock(BlockBehaviour.Properties properties) {
        return present() ? GridImplementations.createCoilBlock(properties) : new CoilBlock(properties);
    }

    public static TerminalBlockEntity terminal(BlockPos position, BlockState state) {
        return present() ? GridImplementations.createTerminal(position, state)
            : new TerminalBlockEntity(position, state);
    }

    public static CoilBlockEntity coil(BlockPos position, BlockState state) {
        return present() ? GridImplementations.createHead(position, state)
            : new CoilBlockEntity(position, state);
    }

    public static void roleChanged(Level level, BlockPos position) {
        if (present())
            GridImplementations.roleChanged(level, position);
    }

    private NativeGridFactory() {
    }
}
