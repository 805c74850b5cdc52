// Stand-in of NeoForge's NeoForge class: EVENT_BUS is the game bus (the real net.neoforged:bus), renewed by each standin start.
package net.neoforged.neoforge.common;

import java.util.function.Consumer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public class NeoForge {
    private static IEventBus bus = newBus();

    /** The game bus; it forwards to a fresh real bus after each {@link #resetBus()}. */
    public static final IEventBus EVENT_BUS = new IEventBus() {
        public void register(Object o) { bus.register(o); }
        public <T extends Event> void addListener(Consumer<T> c) { bus.addListener(c); }
        public <T extends Event> void addListener(Class<T> t, Consumer<T> c) { bus.addListener(t, c); }
        public <T extends Event> void addListener(EventPriority p, Consumer<T> c) { bus.addListener(p, c); }
        public <T extends Event> void addListener(EventPriority p, Class<T> t, Consumer<T> c) { bus.addListener(p, t, c); }
        public <T extends Event> void addListener(EventPriority p, boolean rc, Consumer<T> c) { bus.addListener(p, rc, c); }
        public <T extends Event> void addListener(EventPriority p, boolean rc, Class<T> t, Consumer<T> c) { bus.addListener(p, rc, t, c); }
        public <T extends Event> void addListener(boolean rc, Consumer<T> c) { bus.addListener(rc, c); }
        public <T extends Event> void addListener(boolean rc, Class<T> t, Consumer<T> c) { bus.addListener(rc, t, c); }
        public void unregister(Object o) { bus.unregister(o); }
        public <T extends Event> T post(T e) { return bus.post(e); }
        public <T extends Event> T post(EventPriority p, T e) { return bus.post(p, e); }
        public void start() { bus.start(); }
    };

    private static IEventBus newBus() {
        return BusBuilder.builder().classChecker(c -> {
            if (IModBusEvent.class.isAssignableFrom(c)) throw new IllegalArgumentException(c + " is a mod bus event");
        }).build();
    }

    /** Stand-in: drops every listener (standin.Game.stop). */
    public static void resetBus() { bus = newBus(); }
}
