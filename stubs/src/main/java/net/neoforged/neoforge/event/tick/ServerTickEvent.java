// Stand-in of NeoForge's ServerTickEvent: Post is posted after each server tick.
package net.neoforged.neoforge.event.tick;

import java.util.function.BooleanSupplier;
import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public abstract class ServerTickEvent extends Event {
    private final MinecraftServer server;

    protected ServerTickEvent(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }

    public static class Post extends ServerTickEvent {
        /**
         * hasTime is dropped, though NeoForge's event exposes it through hasTime.
         */
        public Post(BooleanSupplier hasTime, MinecraftServer server) { super(server); }
    }
}
