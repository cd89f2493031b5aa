/* Stand-in for Create's PressingBehaviour (Create is not served): the press's running state and mode. */
package com.simibubi.create.content.kinetics.press;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

public class PressingBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<PressingBehaviour> TYPE = new BehaviourType<>("Pressing");

    public enum Mode { WORLD, BELT, BASIN }

    public boolean running;
    public Mode mode = Mode.WORLD;

    public PressingBehaviour(SmartBlockEntity be) { super(be); }

    @Override public BehaviourType<?> getType() { return TYPE; }

    /**
     * Only sets mode and running, whereas Create's start also resets the pressing cycle and syncs
     * to clients.
     */
    public void start(Mode mode) { this.mode = mode; running = true; }
}
