// Stand-in of FML's FMLCommonSetupEvent: work queued with enqueueWork runs right after the event is posted.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLCommonSetupEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable r) { return CompletableFuture.runAsync(r, work::add); }

    /** Stand-in: standin.Game calls it after posting. */
    public void runWork() { work.forEach(Runnable::run); }
}
