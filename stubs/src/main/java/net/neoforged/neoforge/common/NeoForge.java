// Stand-in of NeoForge's NeoForge class: EVENT_BUS is the game bus (the real net.neoforged:bus), renewed by each standin start.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public class NeoForge {
    // Not final as in NeoForge: resetBus() replaces it, so a later start in the same JVM has no old listeners.
    public static IEventBus EVENT_BUS = newBus();

    private static IEventBus newBus() {
        return BusBuilder.builder().classChecker(c -> {
            if (IModBusEvent.class.isAssignableFrom(c)) throw new IllegalArgumentException(c + " is a mod bus event");
        }).build();
    }

    /** Stand-in. */
    public static void resetBus() { EVENT_BUS = newBus(); }
}
