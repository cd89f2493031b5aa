/*
 * Drives a timed Ponder animation in which a timing unit and two other power blocks appear to
 * charge and pulse in step. On each tick it writes the structure, state, energy and pulse fields
 * of their block entities directly. It then changes a block's ACTIVE property only where the
 * wanted value differs, and queues a redraw only when at least one block changed.
 */
package com.lorvivik.resonance.client.ponder;

import com.lorvivik.resonance.power.PowerBlock;
import com.lorvivik.resonance.power.PowerBlockEntity;
import com.lorvivik.resonance.power.PowerState;
import com.lorvivik.resonance.power.PowerStructure;

import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.instruction.TickingInstruction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;

final class ConditioningPulseInstruction extends TickingInstruction {
    private final BlockPos timing;
    private final BlockPos firstPos;
    private final BlockPos secondPos;

    ConditioningPulseInstruction(int ticks, BlockPos timing, BlockPos firstPos, BlockPos secondPos) {
        super(false, ticks);
        this.timing = timing;
        this.firstPos = firstPos;
        this.secondPos = secondPos;
    }

    @Override
    public void tick(PonderScene scene) {
        super.tick(scene);
        // A pulse fires every 10 ticks; the units stay active for 6 ticks after each pulse.
        int elapsed = Math.max(0, totalTicks - remainingTicks - 1);
        int phase = elapsed % 10;
        boolean pulse = phase == 9;
        // Example: elapsed 9 to 14 is active, 15 to 18 is not, and 19 is active again; all units
        // go inactive once remainingTicks reaches 0.
        boolean active = elapsed >= 9 && ((elapsed - 9) % 10) < 6 && remainingTicks > 0;
        boolean redraw = false;
        for (BlockPos pos : new BlockPos[]{this.timing, this.firstPos, this.secondPos}) {
            if (scene.getWorld().getBlockEntity(pos) instanceof PowerBlockEntity power) {
                boolean timingPos = pos.equals(this.timing);
                power.structure = PowerStructure.Check.complete();
                power.state = remainingTicks == 0 ? PowerState.READY
                        : pulse ? PowerState.PULSING : PowerState.CHARGING;
                // Between pulses the other units climb by 500,000 per phase, so phase 0 gives
                // 24.5M and phase 8 gives 28.5M, then fall back to 24M on the pulse tick.
                power.energy = timingPos ? 1_000_000 : 24_000_000 + (pulse ? 0 : (phase + 1) * 500_000);
                if (pulse) {
                    // Elapsed 9 gives pulse 1 and elapsed 19 gives pulse 2.
                    power.pulseCount = (elapsed + 1) / 10;
                    power.lastPulse = scene.getWorld().getGameTime();
                    power.lastPulseFE = timingPos ? 10_000_000 : 5_000_000;
                    if (!timingPos) {
                        scene.getWorld().addParticle(ParticleTypes.ELECTRIC_SPARK,
                                pos.getX() + .5, pos.getY() + .8, pos.getZ() - .05, 0, .025, 0);
                    }
                }
                var state = scene.getWorld().getBlockState(pos);
                if (state.getValue(PowerBlock.ACTIVE) != active) {
                    scene.getWorld().setBlock(pos, state.setValue(PowerBlock.ACTIVE, active), 2);
                    redraw = true;
                }
            }
        }
        if (redraw) {
            scene.getBaseWorldSection().queueRedraw();
        }
    }
}
