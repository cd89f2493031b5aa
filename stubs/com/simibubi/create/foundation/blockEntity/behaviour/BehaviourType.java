/* Stand-in for Create's BehaviourType (Create is not served): the key a behaviour is kept under. */
package com.simibubi.create.foundation.blockEntity.behaviour;

public final class BehaviourType<T extends BlockEntityBehaviour> {
    private final String name;

    public BehaviourType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
