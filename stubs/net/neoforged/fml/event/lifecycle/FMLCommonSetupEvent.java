/* Stand-in for NeoForge's FMLCommonSetupEvent (the loader is not served): setup work the host runs after the event. */
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public void enqueueWork(Runnable runnable) { work.add(runnable); }

    /** Runs the enqueued work on the caller's thread, as the host does after parallel setup. */
    public void runEnqueuedWork() { work.forEach(Runnable::run); work.clear(); }
}
