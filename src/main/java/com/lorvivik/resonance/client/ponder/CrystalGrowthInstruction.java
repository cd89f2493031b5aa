/*
 * Animates the chamber crystal growing over the instruction's length. Each tick it sets the
 * controller's growth counter in proportion to elapsed time and swaps the crystal block to the
 * matching age.
 */
package com.lorvivik.resonance.client.ponder;

import com.lorvivik.resonance.content.ChamberState;
import com.lorvivik.resonance.content.ControllerBlockEntity;
import com.lorvivik.resonance.content.EchoCrystalBlock;
import com.lorvivik.resonance.content.EchoCrystalBlockEntity;
import com.lorvivik.resonance.content.ResonanceContent;

import net.createmod.ponder.api.level.PonderLevel;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.instruction.TickingInstruction;

final class CrystalGrowthInstruction extends TickingInstruction {
    CrystalGrowthInstruction(int ticks) {
        super(false, ticks);
    }

    @Override
    public void tick(PonderScene scene) {
        super.tick(scene);
        // Progress runs from .02 at the start to .99 when no ticks remain, so growth never shows
        // as empty or as complete.
        double progress = .02 + .97 * (totalTicks - remainingTicks) / (double) totalTicks;
        PonderLevel level = scene.getWorld();
        if (level.getBlockEntity(EchoPonderScenes.CONTROLLER) instanceof ControllerBlockEntity controller) {
            controller.growth.restore(5_000_000_000L, (long) (progress * 5_000_000_000D), 0L);
            controller.lastWork = 100_000;
            controller.state = ChamberState.GROWING;
        }
        // Example: halfway through, progress is .02 + .97 × .5 = .505, which gives age 2.
        int age = progress < .2 ? 0 : progress < .5 ? 1 : progress < .85 ? 2 : 3;
        var pos = EchoPonderScenes.CRYSTAL;
        var old = level.getBlockState(pos);
        // The block is replaced only when its type or age changes, which avoids a new block entity
        // and a redraw on every tick.
        if (!old.is(ResonanceContent.CRYSTAL.get()) || old.getValue(EchoCrystalBlock.AGE) != age) {
            level.setBlock(pos,
                    ResonanceContent.CRYSTAL.get().defaultBlockState()
                            .setValue(EchoCrystalBlock.AGE, age)
                            .setValue(EchoCrystalBlock.MANAGED, true)
                            .setValue(EchoCrystalBlock.CHARGED, true),
                    3);
            // The fresh block entity has to be linked to the controller again after each
            // replacement.
            if (level.getBlockEntity(pos) instanceof EchoCrystalBlockEntity crystal) {
                crystal.setOwner(EchoPonderScenes.CONTROLLER);
            }
            scene.getBaseWorldSection().queueRedraw();
        }
    }
}
