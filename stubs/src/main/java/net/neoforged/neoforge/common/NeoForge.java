// Stand-in of NeoForge's NeoForge class: EVENT_BUS is the game bus (the real net.neoforged:bus).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public class NeoForge {
    public static final IEventBus EVENT_BUS = newBus();

    private static IEventBus newBus() {
        return BusBuilder.builder().classChecker(c -> {
            if (IModBusEvent.class.isAssignableFrom(c)) throw new IllegalArgumentException(c + " is a mod bus event");
        }).build();
    }

}
