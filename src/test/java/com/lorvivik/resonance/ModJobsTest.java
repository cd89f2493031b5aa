package com.lorvivik.resonance;

import static org.junit.jupiter.api.Assertions.*;

import com.lorvivik.resonance.content.ChamberState;
import com.lorvivik.resonance.content.ControllerBlockEntity;
import com.lorvivik.resonance.content.ResonanceContent;
import com.lorvivik.resonance.content.ResonanceStructure;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.stress.BlockStressValues;

import example.HostExample;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModJobsTest {
    static final BlockPos ORIGIN = new BlockPos(0, 64, 0);

    @BeforeAll
    static void boot() { if (!ResonanceContent.CONTROLLER.isBound()) HostExample.boot("create"); }

    @Test
    void loadingRegistersAndBindsTheMod() {
        assertNotNull(BlockStressValues.IMPACTS.get(ResonanceContent.CONTROLLER.get()));
        assertTrue(DisplaySource.BY_BLOCK_ENTITY.get(ResonanceContent.CONTROLLER_ENTITY.get()).contains(ResonanceContent.DISPLAY.get()));
        assertTrue(DisplaySource.BY_BLOCK_ENTITY.get(ResonanceContent.TERMINAL_ENTITY.get()).contains(ResonanceContent.POWER_DISPLAY.get()));
    }

    @Test
    void assemblyFindsTheFirstWrongCell() {
        Level level = new Level(false);
        HostExample.build(level, ORIGIN, Direction.NORTH, ResonanceStructure.Layout.LARGE);
        assertEquals(ChamberState.READY, ResonanceStructure.check(level, ORIGIN, Direction.NORTH).state());
        BlockPos broken = ORIGIN.above();
        level.setBlockAndUpdate(broken, Blocks.AIR.defaultBlockState());
        ResonanceStructure.Check check = ResonanceStructure.check(level, ORIGIN, Direction.NORTH);
        assertEquals(ChamberState.INCOMPLETE, check.state());
        assertEquals(broken, ResonanceStructure.world(ORIGIN, Direction.NORTH, ResonanceStructure.CELLS.get(check.missingCell())));
    }

    @Test
    void formedChamberWithoutHighVoltageWaitsForIt() {
        Level level = new Level(false);
        HostExample.build(level, ORIGIN, Direction.NORTH, ResonanceStructure.Layout.LARGE);
        ControllerBlockEntity controller = (ControllerBlockEntity) level.getBlockEntity(ORIGIN);
        level.tick();
        assertTrue(controller.isFormed());
        assertEquals(ChamberState.HV_INPUT_REQUIRED, controller.operatingState());
        controller.setEnabled(false);
        level.tick();
        assertEquals(ChamberState.CONTROL_PAUSED, controller.operatingState());
    }
}
